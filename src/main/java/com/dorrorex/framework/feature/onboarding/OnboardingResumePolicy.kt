/*
 * Resumes only if quick consult is unfinished, the draft reference is non-blank and matches the
 * completed draft, and that draft composes a consultation message.
 */
package com.dorrorex.framework.feature.onboarding

object OnboardingResumePolicy {
    fun shouldResume(
        draftReference: String?,
        completedDraft: OnboardingEventDraft?,
        quickConsultCompleted: Boolean,
    ): Boolean = !quickConsultCompleted &&
        !draftReference.isNullOrBlank() &&
        completedDraft?.reference == draftReference &&
        OnboardingEventPolicy.composeConsultationMessage(completedDraft) != null
}
