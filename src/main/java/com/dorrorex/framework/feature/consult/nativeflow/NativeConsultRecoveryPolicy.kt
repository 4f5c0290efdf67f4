package com.dorrorex.framework.feature.consult.nativeflow

object NativeConsultRecoveryPolicy {
    /**
     * Both codes are ignored, so every input, null included, is classified RETRYABLE.
     */
    fun classify(primaryCode: Int?, secondaryCode: Int? = null): NativeRecoveryFailureDisposition =
        NativeRecoveryFailureDisposition.RETRYABLE
}
