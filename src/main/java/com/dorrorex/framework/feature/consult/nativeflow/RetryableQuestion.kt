package com.dorrorex.framework.feature.consult.nativeflow

/**
 * Wraps the question text kept for a retry.
 */
private data class RetryableQuestion(
    val text: String,
)
