/*
 * All legal-document fields default to null, and id, version and contentHash have no counterpart
 * in RuntimeLegalDocument.
 */
package com.dorrorex.framework.feature.runtime

data class RuntimeLegalDocumentPayload(
    val id: String? = null,
    val type: String? = null,
    val version: String? = null,
    val title: String? = null,
    val url: String? = null,
    val contentHash: String? = null
)
