/*
 * Process-wide holder for the app-session generation. It wraps one static SessionGenerationTracker
 * created with 0. snapshot reads the value and advance moves it on.
 */
package com.dorrorex.framework.feature.consult;

public final class CurrentAppSessionGeneration {
    public static final CurrentAppSessionGeneration INSTANCE = new CurrentAppSessionGeneration();
    private static final SessionGenerationTracker tracker = new SessionGenerationTracker(0L);

    private CurrentAppSessionGeneration() {
    }

    public static long snapshot() {
        return tracker.snapshot();
    }

    public static long advance() {
        return tracker.advance();
    }
}
