/*
 * All fields default to null; RuntimeClientContextContract compares code, type, identifier and
 * environmentCode with the app identity.
 */
package com.dorrorex.framework.feature.runtime

data class RuntimeClientPayload(
    val id: String? = null,
    val code: String? = null,
    val type: String? = null,
    val identifier: String? = null,
    val environmentCode: String? = null
)
