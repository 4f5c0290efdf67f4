/*
 * Builds a one-line failure log from an error category, the method, the path and the request ID,
 * never from the exception message, for example "<-- NETWORK FAILURE category=DNS method=GET
 * path=/a requestId=-".
 */
package com.dorrorex.framework.net.interceptor

import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException

/** 网络异常只输出分类、方法、路径与请求 ID，不输出主机、IP 或请求体 */
internal object NetworkFailureLogPolicy {
    fun metadata(
        error: Throwable,
        method: String,
        path: String,
        requestId: String,
    ): String =
        buildString {
            append("<-- NETWORK FAILURE category=")
            append(classify(error))
            append(" method=")
            append(method)
            append(" path=")
            append(path)
            append(" requestId=")
            append(requestId)
        }

    /**
     * Order matters here: each specific type is an IOException subclass, so IOException must come
     * after them or every network error would be reported as IO.
     */
    private fun classify(error: Throwable): String =
        when (error) {
            is SocketTimeoutException -> "TIMEOUT"
            is UnknownHostException -> "DNS"
            is SSLException -> "TLS"
            is ConnectException -> "CONNECTION"
            is IOException -> "IO"
            else -> "UNEXPECTED"
        }
}
