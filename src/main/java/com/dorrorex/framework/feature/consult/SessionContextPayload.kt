/*
 * Holds four optional context strings, each defaulting to null when absent.
 */
package com.dorrorex.framework.feature.consult

data class SessionContextPayload(
    val tenantCode: String? = null,
    val appCode: String? = null,
    val clientCode: String? = null,
    val audience: String? = null
)
