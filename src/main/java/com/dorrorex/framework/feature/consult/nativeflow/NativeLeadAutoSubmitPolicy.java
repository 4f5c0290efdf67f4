package com.dorrorex.framework.feature.consult.nativeflow;

import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.text.StringsKt;

public final class NativeLeadAutoSubmitPolicy {
    public static final NativeLeadAutoSubmitPolicy INSTANCE = new NativeLeadAutoSubmitPolicy();
    public static final String RETRY_ACTION = "重新提交";

    private NativeLeadAutoSubmitPolicy() {
    }

    /**
     * A summary version id that is null, empty or whitespace never auto-confirms.
     */
    public final boolean shouldAutoConfirm(
        boolean summaryReady,
        String summaryVersionId
    ) {
        return summaryReady && summaryVersionId != null && !StringsKt.isBlank(summaryVersionId);
    }

    /**
     * A completed lead or an already confirmed summary blocks resuming.
     */
    public final boolean shouldResumeConfirmation(
        boolean leadCompleted,
        boolean summaryReady,
        boolean summaryConfirmed,
        String summaryVersionId
    ) {
        return !leadCompleted
            && !summaryConfirmed
            && shouldAutoConfirm(summaryReady, summaryVersionId);
    }

    /**
     * All four conditions must hold. A lead already completed prevents a second submission.
     */
    public final boolean shouldResumeSubmission(
        boolean leadCompleted,
        boolean summaryConfirmed,
        boolean leadPromptReady,
        boolean loggedIn
    ) {
        return !leadCompleted
            && summaryConfirmed
            && leadPromptReady
            && loggedIn;
    }

    /**
     * After a failed confirmation, retry is the only action offered.
     */
    public final List<String> actionsAfterConfirmationFailure() {
        return CollectionsKt.listOf(RETRY_ACTION);
    }
}
