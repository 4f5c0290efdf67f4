/*
 * Application descriptor in which each field is nullable and null by default.
 */
package com.dorrorex.framework.feature.runtime

data class RuntimeAppPayload(
    val id: String? = null,
    val code: String? = null,
    val displayName: String? = null,
    val status: String? = null,
    val configVersion: Int? = null,
)
