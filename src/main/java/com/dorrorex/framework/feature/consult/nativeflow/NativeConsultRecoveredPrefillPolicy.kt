package com.dorrorex.framework.feature.consult.nativeflow

object NativeConsultRecoveredPrefillPolicy {
    fun action(
        hasActiveRequest: Boolean,
        hasOpenConsult: Boolean = false,
        hasAssignedLawyer: Boolean = false,
        hasPendingVerification: Boolean = false,
        prefill: String
    ): NativeConsultRecoveredPrefillAction = when {
        // A blank prefill gives NONE even when there is an active request. For example, "  " with
        // hasActiveRequest=true still gives NONE.
        prefill.isBlank() -> NativeConsultRecoveredPrefillAction.NONE
        // Any one of the four flags is enough to start a new consult rather than continue the
        // recovered one.
        hasActiveRequest || hasOpenConsult || hasAssignedLawyer || hasPendingVerification -> {
            NativeConsultRecoveredPrefillAction.START_NEW
        }
        else -> NativeConsultRecoveredPrefillAction.CONTINUE_RECOVERED
    }
}
