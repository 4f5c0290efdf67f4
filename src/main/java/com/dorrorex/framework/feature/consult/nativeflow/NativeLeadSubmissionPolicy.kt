/*
 * Helpers for lead submission in the consult flow. They gate submission on the UI state, build the
 * status title and action, and keep a single lead status message in the chat list. The
 * content-required response resets the state to questioning and shows a notice.
 */
package com.dorrorex.framework.feature.consult.nativeflow

internal object NativeLeadSubmissionPolicy {
    const val CONTENT_REQUIRED_CODE = 400124
    const val CONTENT_REQUIRED_NOTICE = "请补充具体问题后再提交"

    /**
     * A STATUS message counts as the lead status if its id starts with "lead-" or its action is
     * one of two progress labels. One of those labels is the value that statusAction returns.
     */
    private fun isLeadStatus(message: NativeConsultMessage): Boolean =
        message.role == NativeMessageRole.STATUS &&
            (message.id.startsWith("lead-") || message.statusAction in setOf("查看咨询进度", "查看咨询进程"))

    fun afterContentRequired(state: NativeConsultUiState): NativeConsultUiState =
        state.copy(
            phase = NativeConsultPhase.QUESTIONING,
            busy = false,
            quickReplies = emptyList(),
            error = CONTENT_REQUIRED_NOTICE,
        )

    /**
     * duplicate bypasses the failed and cancelled check; a null status is accepted.
     */
    fun acceptsSubmission(duplicate: Boolean, submitStatus: String?): Boolean =
        duplicate || submitStatus !in setOf("RETRYABLE_FAILED", "PERMANENT_FAILED", "CANCELLED")

    /**
     * Submission needs all four conditions: not busy, lead not yet completed, and both the
     * consultation id and the summary version id non-blank.
     */
    fun canSubmit(state: NativeConsultUiState): Boolean =
        !state.busy &&
            !state.leadCompleted &&
            !state.consultationId.isNullOrBlank() &&
            !state.summaryVersionId.isNullOrBlank()

    fun statusTitle(alreadySubmitted: Boolean, progressJumpEnabled: Boolean): String = when {
        !alreadySubmitted -> "正在为您匹配律师..."
        progressJumpEnabled -> "已提交，可查看咨询进程"
        else -> "已提交，等待联系"
    }

    fun statusAction(progressJumpEnabled: Boolean): String? =
        if (progressJumpEnabled) "查看咨询进程" else null

    fun upsertStatus(
        messages: List<NativeConsultMessage>,
        status: NativeConsultMessage,
    ): List<NativeConsultMessage> {
        var inserted = false
        // Replaces the first lead status in place and drops any later ones, so [a, s1, b, s2]
        // becomes [a, status, b]. Other messages keep their order.
        val next = messages.flatMap { message ->
            val isStatus = isLeadStatus(message)
            when {
                isStatus && !inserted -> {
                    inserted = true
                    listOf(status)
                }
                isStatus -> emptyList()
                else -> listOf(message)
            }
        }
        // With no existing lead status, the new status is appended at the end.
        return if (inserted) next else next + status
    }
}
