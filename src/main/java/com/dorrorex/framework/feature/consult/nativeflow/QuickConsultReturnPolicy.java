package com.dorrorex.framework.feature.consult.nativeflow;

public final class QuickConsultReturnPolicy {
    public static final QuickConsultReturnPolicy INSTANCE = new QuickConsultReturnPolicy();

    private QuickConsultReturnPolicy() {
    }

    public final QuickConsultReturnState resolve(
            boolean consultationCompleted,
            boolean hasDraft,
            boolean hasStoredDraft,
            boolean openRecords,
            String targetMainTab,
            boolean returnGuideConsumed) {
        // A draft only counts while the consultation is not completed; a completed one drops both
        // draft flags.
        boolean hasRestorableDraft = !consultationCompleted
                && (hasDraft || hasStoredDraft);
        // The other inputs pass through unchanged, and targetMainTab may be null.
        return new QuickConsultReturnState(
                consultationCompleted,
                hasRestorableDraft,
                openRecords,
                targetMainTab,
                returnGuideConsumed);
    }
}
