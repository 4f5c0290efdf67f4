/*
 * Maps onboarding-back and quick-return conditions to a guide trigger, or NONE.
 */
package com.dorrorex.framework.feature.consult.nativeflow

object HomeConsultGuideTriggerPolicy {
    /**
     * Either a non-blank target or an exit without submitting gives ONBOARDING_EXIT; a null target
     * with false gives NONE.
     */
    fun fromOnboardingBack(currentTarget: String?, exitedWithoutSubmitting: Boolean): HomeConsultGuideTrigger =
        if (!currentTarget.isNullOrBlank() || exitedWithoutSubmitting) {
            HomeConsultGuideTrigger.ONBOARDING_EXIT
        } else {
            HomeConsultGuideTrigger.NONE
        }

    /**
     * Only when there is no consultation, no retryable lead and no draft does this give
     * QUICK_EXIT_WITHOUT_LEAD.
     */
    fun fromQuickReturn(
        hasConsultation: Boolean,
        hasRetryableLead: Boolean,
        hasDraft: Boolean = false,
    ): HomeConsultGuideTrigger =
        if (!hasConsultation && !hasRetryableLead && !hasDraft) {
            HomeConsultGuideTrigger.QUICK_EXIT_WITHOUT_LEAD
        } else {
            HomeConsultGuideTrigger.NONE
        }
}
