/*
 * Adapts three screens' one-login verification handlers to a single Function3 that receives a
 * process id, a token and an auth code as strings. The activity is stored as the common base type
 * and cast per variant, so it must be the screen that the variant names.
 */
package com.dorrorex.framework.ui;

import com.dorrorex.framework.base.BaseActivity;

import kotlin.jvm.functions.Function3;

/** Three-argument callback that forwards one-login verification to the activity chosen by {@code variant}. */
public final class ActivityTripleFunction implements Function3<Object, Object, Object, Object> {
    /**
     * Kept as BaseActivity so that one field can hold any of the three screens.
     */
    public final BaseActivity activity;
    public final int variant;

    public ActivityTripleFunction(BaseActivity activity, int variant) {
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object processId, Object token, Object authCode) {
        switch (variant) {
            case 0:
                return NativeQuickConsultActivity.onOneLoginVerified((NativeQuickConsultActivity) activity, (String) processId, (String) token, (String) authCode);
            case 1:
                return NativeSmsLoginActivity.onOneLoginVerified((NativeSmsLoginActivity) activity, (String) processId, (String) token, (String) authCode);
            // Variant 2 and any other value go to the onboarding handler.
            default:
                return OnboardingEventActivity.handleOneLoginVerify((OnboardingEventActivity) activity, (String) processId, (String) token, (String) authCode);
        }
    }
}
