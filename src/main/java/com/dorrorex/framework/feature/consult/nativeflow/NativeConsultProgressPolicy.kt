/*
 * Maps each consult phase to one of three progress steps.
 */
package com.dorrorex.framework.feature.consult.nativeflow

internal object NativeConsultProgressPolicy {
    /**
     * The three lead phases give ARRANGE_LAWYER and LAWYER_CONNECTED gives CONSULT_LAWYER. Every
     * other phase, including any added later, falls to DESCRIBE_ISSUE.
     */
    fun stepFor(phase: NativeConsultPhase): NativeConsultProgressStep = when (phase) {
        NativeConsultPhase.LEAD_SUBMITTING,
        NativeConsultPhase.LEAD_SUCCESS,
        NativeConsultPhase.LEAD_FAILURE -> NativeConsultProgressStep.ARRANGE_LAWYER
        NativeConsultPhase.LAWYER_CONNECTED -> NativeConsultProgressStep.CONSULT_LAWYER
        else -> NativeConsultProgressStep.DESCRIBE_ISSUE
    }
}
