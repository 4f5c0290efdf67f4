/*
 * Returns a copy of the request with the internal skip header stripped and, when
 * ImplicitAuthorizationPolicy allows it, an "Authorization: Bearer" header added.
 */
package com.dorrorex.framework.net.interceptor

import com.dorrorex.framework.net.interceptor.EncryptInterceptorKt.SKIP_IMPLICIT_AUTHORIZATION_HEADER
import okhttp3.Request

/** 仅封装 Bearer 注入语义，不承载 HTTP 请求所有权 */
internal object ImplicitAuthorizationRequestDecorator {
    fun decorate(request: Request, storedAccessToken: String): Request {
        val normalized = request.newBuilder()
        normalized.removeHeader(SKIP_IMPLICIT_AUTHORIZATION_HEADER)
        // The policy reads the original request, so the skip flag still counts even though it was
        // just removed from the copy.
        if (ImplicitAuthorizationPolicy.shouldAttach(
                skipHeader = request.header(SKIP_IMPLICIT_AUTHORIZATION_HEADER),
                authorization = request.header("Authorization"),
                storedAccessToken = storedAccessToken,
            )
        ) {
            normalized.header("Authorization", "Bearer $storedAccessToken")
        }
        return normalized.build()
    }
}
