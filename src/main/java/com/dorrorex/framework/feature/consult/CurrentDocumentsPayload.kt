/*
 * Wraps a nullable list of privacy document payloads, null by default.
 */
package com.dorrorex.framework.feature.consult

data class CurrentDocumentsPayload(
    val items: List<PrivacyDocumentPayload>? = null
)
