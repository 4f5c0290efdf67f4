/*
 * Holds a 600 ms retry delay and a cap of one automatic retry, and decides whether another
 * automatic retry is allowed.
 */
package com.dorrorex.framework.feature.onboarding;

public final class OnboardingRuntimeLoadPolicy {
    public static final long RETRY_DELAY_MS = 600L;
    public static final int MAX_AUTO_RETRIES = 1;
    public static final OnboardingRuntimeLoadPolicy INSTANCE = new OnboardingRuntimeLoadPolicy();

    private OnboardingRuntimeLoadPolicy() {
    }

    /**
     * With the cap at 1, only a count of 0 returns true; negative counts and counts of 1 or more
     * return false.
     */
    public final boolean shouldRetry(int autoRetryCount) {
        return autoRetryCount >= 0 && autoRetryCount < MAX_AUTO_RETRIES;
    }
}
