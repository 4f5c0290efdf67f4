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
     * A consult id that is null, empty or whitespace never auto-confirms.
     */
    public final boolean shouldAutoConfirm(
        boolean nextConsultAutoSubmit,
        String currentConsultID
    ) {
        return nextConsultAutoSubmit && currentConsultID != null && !StringsKt.isBlank(currentConsultID);
    }

    /**
     * The phoneVerified argument is passed as the auto-submit flag. A lead already submitting or
     * an already consumed confirmation blocks resuming.
     */
    public final boolean shouldResumeConfirmation(
        boolean leadSubmitting,
        boolean phoneVerified,
        boolean consumed,
        String currentConsultID
    ) {
        return !leadSubmitting
            && !consumed
            && shouldAutoConfirm(phoneVerified, currentConsultID);
    }

    /**
     * All four conditions must hold. Any submission already in progress prevents a second one.
     */
    public final boolean shouldResumeSubmission(
        boolean leadSubmitting,
        boolean hasPendingConsult,
        boolean phoneVerified,
        boolean confirmationPending
    ) {
        return !leadSubmitting
            && hasPendingConsult
            && phoneVerified
            && confirmationPending;
    }

    /**
     * After a failed confirmation, retry is the only action offered.
     */
    public final List<String> actionsAfterConfirmationFailure() {
        return CollectionsKt.listOf(RETRY_ACTION);
    }
}
