/*
 * Value holding session tokens, expiry text, masked phone, and app, client and audience codes.
 */
package com.dorrorex.framework.util

data class SecureAuthSession(
    val accessToken: String,
    val refreshToken: String,
    val expiresAt: String,
    val maskedPhone: String,
    val appCode: String,
    val clientCode: String,
    val audience: String
)
