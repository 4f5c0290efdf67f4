/*
 * Generic response envelope holding payload, success flag, code and message, kept by @Keep from
 * shrinking.
 */
package com.dorrorex.framework.base

import androidx.annotation.Keep

/**
 * 网络请求的基础 ResponseBean~统一的返回值封装了一层~
 * */
@Keep
open class ResponseBean<T> {
    var data: T? = null
    var success: Boolean = false
    var code: String = ""
    var msg: String? = ""
}
