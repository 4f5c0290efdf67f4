package com.dorrorex.framework.feature.consult.nativeflow

object NativeConsultRecoveredPrefillPolicy {
    fun action(
        leadSubmitted: Boolean,
        summaryReady: Boolean = false,
        summaryConfirmed: Boolean = false,
        leadPromptReady: Boolean = false,
        prefill: String
    ): NativeConsultRecoveredPrefillAction = when {
        // A blank prefill gives NONE even when the lead was submitted. For example, "  " with
        // leadSubmitted=true still gives NONE.
        prefill.isBlank() -> NativeConsultRecoveredPrefillAction.NONE
        // Any one of the four flags is enough to start a new consult rather than continue the
        // recovered one.
        leadSubmitted || summaryReady || summaryConfirmed || leadPromptReady -> {
            NativeConsultRecoveredPrefillAction.START_NEW
        }
        else -> NativeConsultRecoveredPrefillAction.CONTINUE_RECOVERED
    }
}
