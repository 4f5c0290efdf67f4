/*
 * Pairs recovered post-lead message payloads with an optional error; both fields default to empty
 * or null.
 */
package com.dorrorex.framework.feature.consult.nativeflow

import com.dorrorex.framework.feature.consult.PostLeadMessagePayload

internal data class PostLeadRecoveryResult(
    val messages: List<PostLeadMessagePayload> = emptyList(),
    val error: Throwable? = null,
)
