/*
 * Classifies a recovery failure, and any code pair, nulls included, yields RETRYABLE.
 */
package com.dorrorex.framework.feature.consult.nativeflow

object NativeConsultRecoveryPolicy {
    fun classify(businessCode: Int?, httpStatus: Int? = null): NativeRecoveryFailureDisposition =
        NativeRecoveryFailureDisposition.RETRYABLE
}
