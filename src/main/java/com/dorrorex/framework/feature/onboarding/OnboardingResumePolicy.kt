package com.dorrorex.framework.feature.onboarding

object OnboardingResumePolicy {
    /**
     * Resume only when not completed, the draft belongs to this non-blank reference, and it still
     * yields a message.
     */
    fun shouldResume(
        reference: String?,
        draft: OnboardingEventDraft?,
        completed: Boolean,
    ): Boolean = !completed &&
        !reference.isNullOrBlank() &&
        draft?.reference == reference &&
        OnboardingEventPolicy.composeConsultationMessage(draft) != null
}
