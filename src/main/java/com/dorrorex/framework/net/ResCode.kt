/*
 * Holds API status codes as string constants, so comparisons against response codes are string
 * comparisons.
 */
package com.dorrorex.framework.net

/**
 * des 响应状态码
 */
class ResCode {

    companion object {
        /**
         * API状态码
         */
        /** 成功 */
        const val CODE_SUCCESS = "1000"

        /** 参数错误 */
        const val CODE_PARAM_ERROR = "2000"

        /** 系统异常 */
        const val CODE_SYS_ERROR = "3000"

        /** token失效 */
        const val CODE_TOKEN_EXPIRED = "5000"

        /**
         * This success value is separate from CODE_SUCCESS, and the two differ.
         */
        const val QUERY_CODE_SUCCESS = "10000"
    }
}
