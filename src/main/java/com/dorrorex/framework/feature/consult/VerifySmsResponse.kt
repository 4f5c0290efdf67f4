/*
 * Holds an optional SMS verification ticket and its expiry time, both defaulting to null.
 */
package com.dorrorex.framework.feature.consult

data class VerifySmsResponse(
    val smsVerificationTicket: String? = null,
    val expiresAt: String? = null,
)
