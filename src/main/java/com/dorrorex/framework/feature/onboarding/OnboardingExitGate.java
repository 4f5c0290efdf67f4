/*
 * Lets an exit start only once per gate: the first tryStart returns true, and every later call
 * returns false.
 */
package com.dorrorex.framework.feature.onboarding;

public final class OnboardingExitGate {
    private boolean started;

    public final boolean tryStart() {
        if (this.started) {
            return false;
        }
        this.started = true;
        return true;
    }
}
