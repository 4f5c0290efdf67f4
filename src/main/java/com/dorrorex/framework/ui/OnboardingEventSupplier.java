/*
 * Binds two onboarding operations to Function0 callbacks for one activity, with the variant
 * choosing which static method each invoke calls.
 */
package com.dorrorex.framework.ui;

/** No-argument callback that forwards to an onboarding handler chosen by {@code variant}. */
public final class OnboardingEventSupplier implements kotlin.jvm.functions.Function0<Object> {
    public final OnboardingEventActivity activity;
    public final int variant;

    public OnboardingEventSupplier(OnboardingEventActivity activity, int variant) {
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                return OnboardingEventActivity.resolveAuthModel(activity);
            // Every variant except 0 runs the one-login fallback.
            default:
                return OnboardingEventActivity.handleOneLoginFallback(activity);
        }
    }
}
