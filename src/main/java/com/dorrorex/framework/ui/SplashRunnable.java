/*
 * Defers one of two SplashActivity steps to whatever runs this Runnable. Index 0 continues startup
 * and any other index navigates to onboarding.
 */
package com.dorrorex.framework.ui;

public final class SplashRunnable implements Runnable {
    public final int caseIndex;
    public final SplashActivity activity;

    public SplashRunnable(SplashActivity activity, int caseIndex) {
        this.caseIndex = caseIndex;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.caseIndex) {
            case 0:
                SplashActivity.continueStartup(this.activity);
                return;
            default:
                SplashActivity.navigateToOnboarding(this.activity);
                return;
        }
    }
}
