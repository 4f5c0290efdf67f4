/*
 * Three nullable strings, each null unless given when constructed.
 */
package com.dorrorex.framework.feature.consult

data class UserPayload(
    val tenantUserId: String? = null,
    val maskedPhone: String? = null,
    val status: String? = null
)
