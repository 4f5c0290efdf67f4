/*
 * Holds one page of post-lead message payloads, with every field defaulted to an empty page.
 */
package com.dorrorex.framework.feature.consult

data class PostLeadMessagePagePayload(
    val consultationId: String = "",
    val items: List<PostLeadMessagePayload> = emptyList(),
    val nextCursor: String? = null,
    val hasMore: Boolean = false,
)
