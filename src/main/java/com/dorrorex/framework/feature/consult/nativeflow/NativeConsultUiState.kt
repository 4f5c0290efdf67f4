/*
 * Immutable snapshot of the consult screen, whose defaults describe an idle initial state.
 */
package com.dorrorex.framework.feature.consult.nativeflow

data class NativeConsultUiState(
    val phase: NativeConsultPhase = NativeConsultPhase.INITIAL,
    val messages: List<NativeConsultMessage> = emptyList(),
    val quickReplies: List<String> = emptyList(),
    val consultationId: String? = null,
    val turnIndex: Int = 0,
    val summaryVersionId: String? = null,
    val busy: Boolean = false,
    val error: String? = null,
    val loginPhone: String? = null,
    val leadId: String? = null,
    val leadCompleted: Boolean = false
) {
    /**
     * A started consultation stays a draft until its lead completes; id "c1" with leadCompleted
     * false gives true.
     */
    val hasDraft: Boolean
        get() = consultationId != null && !leadCompleted
}
