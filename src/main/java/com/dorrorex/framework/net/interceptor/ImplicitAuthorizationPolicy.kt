/*
 * Returns true only when the skip header is not exactly "true", Authorization is absent or blank,
 * and the stored token is not blank.
 */
package com.dorrorex.framework.net.interceptor

/** 请求显式声明跳过或已带 Authorization 头时，不注入存储的令牌 */
internal object ImplicitAuthorizationPolicy {
    fun shouldAttach(
        skipHeader: String?,
        authorization: String?,
        storedAccessToken: String,
    ): Boolean =
        skipHeader != "true" &&
            authorization.isNullOrBlank() &&
            !storedAccessToken.isBlank()
}
