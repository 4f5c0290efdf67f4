/*
 * Process-wide holder for the lead-records generation. Its tracker is separate from the
 * app-session one, so each generation can advance on its own.
 */
package com.dorrorex.framework.feature.consult;

public final class CurrentLeadRecordsGeneration {
    public static final CurrentLeadRecordsGeneration INSTANCE = new CurrentLeadRecordsGeneration();
    private static final SessionGenerationTracker tracker = new SessionGenerationTracker(0L);

    private CurrentLeadRecordsGeneration() {
    }

    public static long snapshot() {
        return tracker.snapshot();
    }

    public static long advance() {
        return tracker.advance();
    }
}
