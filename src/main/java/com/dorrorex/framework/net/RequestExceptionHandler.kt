/*
 * Maps a throwable to a short English message by exception type. HTTP status codes are grouped by
 * hundreds.
 */
package com.dorrorex.framework.net

import android.net.ParseException
import com.dorrorex.framework.config.AppBuildConfig
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONException
import retrofit2.HttpException

/**
 * des 网络请求异常处理类
 */
object RequestExceptionHandler {

    /**
     * Returns null only for an IllegalStateException in a non-debug build, so callers must handle
     * null.
     */
    fun exceptionHandler(e: Throwable): String? {
        return when (e) {
            is UnknownHostException -> "Network unavailable"
            is SocketTimeoutException -> "Request timeout"
            is HttpException -> e.convertStatusCode()
            is ParseException, is JSONException -> "Data parse error"
            is IllegalStateException -> if (AppBuildConfig.debug) "Illegal state" else null
            else -> "Unknown error"
        }
    }

    /**
     * 状态码转换
     */
    private fun HttpException.convertStatusCode(): String {
        // For example, 404 gives "Bad request". Codes outside 300..599, such as 200 or 600, fall
        // through to the exception's own message().
        return when (code()) {
            in 500..599 -> "Server error"
            in 400..499 -> "Bad request"
            in 300..399 -> "Redirected request"
            else -> message()
        }
    }
}
