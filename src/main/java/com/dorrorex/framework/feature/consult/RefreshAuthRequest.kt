/*
 * Pairs a refresh token with a request id, and both are required non-null strings.
 */
package com.dorrorex.framework.feature.consult

data class RefreshAuthRequest(
    val refreshToken: String,
    val requestId: String
)
