/*
 * Wraps a single question text as an internal immutable value.
 */
package com.dorrorex.framework.feature.consult.nativeflow

internal data class RetryableQuestion(
    val text: String,
)
