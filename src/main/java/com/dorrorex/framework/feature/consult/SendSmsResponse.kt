/*
 * Every field is nullable and defaults to null, including both second counts and devStub.
 */
package com.dorrorex.framework.feature.consult

data class SendSmsResponse(
    val challengeId: String? = null,
    val cooldownSeconds: Int? = null,
    val expiresInSeconds: Int? = null,
    val devStub: Boolean? = null
)
