/*
 * Wraps a ChuckerInterceptor built once from the given context. Requests whose encoded path
 * contains any marker skip it and go straight down the chain; all others are recorded by Chucker.
 */
package com.dorrorex.framework.net.interceptor

import android.content.Context
import com.chuckerteam.chucker.api.ChuckerInterceptor
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 敏感路径的请求直接放行，不交给 Chucker 记录
 */
internal class SafeChuckerInterceptor(context: Context) : Interceptor {
    private val delegate = ChuckerInterceptor.Builder(context).build()

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val path = request.url.encodedPath
        // This is a plain substring match anywhere in the path, so "/leads" also matches
        // "/api/leads/7" and "/leadsboard".
        if (SENSITIVE_PATH_MARKERS.any(path::contains)) {
            return chain.proceed(request)
        }
        return delegate.intercept(chain)
    }

    private companion object {
        val SENSITIVE_PATH_MARKERS = listOf(
            "/runtime/bootstrap",
            "/runtime/attribution",
            "/runtime/startups",
            "/behavior/events",
            "/runtime/acquisition-consent",
            "/runtime/h5/",
            "/auth/",
            "/privacy/",
            "/leads",
            "/me/",
        )
    }
}
