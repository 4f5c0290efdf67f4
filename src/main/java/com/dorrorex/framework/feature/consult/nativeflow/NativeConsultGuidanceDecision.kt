/*
 * Holds one guidance result: an optional assistant message and two display flags.
 */
package com.dorrorex.framework.feature.consult.nativeflow

internal data class NativeConsultGuidanceDecision(
    val assistantMessage: String? = null,
    val showCaseTypeGuide: Boolean = false,
    val showInputSuggestions: Boolean = false
)
