/*
 * Holds a tenant's id, code and display name, each of them optional.
 */
package com.dorrorex.framework.feature.runtime

data class RuntimeTenantPayload(
    val id: String? = null,
    val code: String? = null,
    val displayName: String? = null,
)
