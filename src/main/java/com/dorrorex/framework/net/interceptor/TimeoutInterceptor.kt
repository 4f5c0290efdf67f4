/*
 * Sets connect, read and write timeouts of 20 seconds for each call passing through it, replacing
 * the client's defaults for the rest of the chain.
 */
package com.dorrorex.framework.net.interceptor

import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.Response

class TimeoutInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val timeoutSeconds = 20L
        val unit = TimeUnit.SECONDS
        return chain
            .withConnectTimeout(timeoutSeconds.toInt(), unit)
            .withReadTimeout(timeoutSeconds.toInt(), unit)
            .withWriteTimeout(timeoutSeconds.toInt(), unit)
            .proceed(chain.request())
    }
}
