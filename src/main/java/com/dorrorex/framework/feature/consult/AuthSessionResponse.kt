/*
 * Holds what authentication returns: tokens, type, expiry, session context and user, each nullable
 * and defaulting to null.
 */
package com.dorrorex.framework.feature.consult

data class AuthSessionResponse(
    val accessToken: String? = null,
    val refreshToken: String? = null,
    val tokenType: String? = null,
    val expiresAt: String? = null,
    val sessionContext: SessionContextPayload? = null,
    val user: UserPayload? = null,
)
