/*
 * Three required strings with no defaults, so every one must be supplied.
 */
package com.dorrorex.framework.feature.consult

data class VerifySmsRequest(
    val challengeId: String,
    val code: String,
    val requestId: String
)
