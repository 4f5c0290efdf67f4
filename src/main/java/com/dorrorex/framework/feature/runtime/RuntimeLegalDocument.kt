/*
 * Type, title and URL of a legal document, all non-null, unlike the payload form.
 */
package com.dorrorex.framework.feature.runtime

data class RuntimeLegalDocument(
    val type: String,
    val title: String,
    val url: String
)
