/*
 * Describes a privacy document. All six fields are nullable and default to null.
 */
package com.dorrorex.framework.feature.consult

data class PrivacyDocumentPayload(
    val documentId: String? = null,
    val documentType: String? = null,
    val documentVersion: String? = null,
    val title: String? = null,
    val url: String? = null,
    val contentHash: String? = null
)
