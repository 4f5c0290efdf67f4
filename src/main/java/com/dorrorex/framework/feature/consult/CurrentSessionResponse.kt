/*
 * Current session state; each field has a default, so missing values become false or null.
 */
package com.dorrorex.framework.feature.consult

data class CurrentSessionResponse(
    val loggedIn: Boolean = false,
    val tenantUserId: String? = null,
    val maskedPhone: String? = null,
    val sessionExpireAt: String? = null,
    val sessionContext: SessionContextPayload? = null
)
