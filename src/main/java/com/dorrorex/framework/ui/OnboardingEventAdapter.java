/*
 * Collects the onboarding screen's callback kinds behind one Function1 class. The variant chosen
 * at construction decides which static handler gets the value and what type the value is cast to.
 * Strings carry a one-login success value, a draft reference or a masked phone, and Views come
 * from clicks. The other branches take a Result, a runtime snapshot, a config load state or a
 * Boolean.
 */
package com.dorrorex.framework.ui;

import android.view.View;

import com.dorrorex.framework.feature.consult.LinfaViewModel;
import com.dorrorex.framework.feature.runtime.AppRuntimeSnapshot;

/** One-argument callback that forwards to an onboarding handler chosen by {@code variant}. */
public final class OnboardingEventAdapter implements kotlin.jvm.functions.Function1<Object, Object> {
    public final OnboardingEventActivity activity;
    public final int variant;

    public OnboardingEventAdapter(OnboardingEventActivity activity, int variant) {
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object value) {
        switch (variant) {
            case 0:
                // Variants 0, 3 and 8 all take a String, so a wrong variant still passes the cast
                // and reaches the wrong handler.
                return OnboardingEventActivity.handleOneLoginSuccess(activity, (String) value);
            case 1:
                return OnboardingEventActivity.handleOtherCaseClick(activity, (View) value);
            case 2:
                return OnboardingEventActivity.handleOneLoginResult(activity, (kotlin.Result) value);
            case 3:
                return OnboardingEventActivity.handleDraftReferenceReceived(activity, (String) value);
            case 4:
                return OnboardingEventActivity.handleRuntimeSnapshot(activity, (AppRuntimeSnapshot) value);
            case 5:
                return OnboardingEventActivity.handleRuntimeConfigLoadState(activity, (LinfaViewModel.RuntimeConfigLoadState) value);
            case 6:
                return OnboardingEventActivity.handleBackClick(activity, (View) value);
            case 7:
                return OnboardingEventActivity.handleNextClick(activity, (View) value);
            case 8:
                return OnboardingEventActivity.handleMaskedPhone(activity, (String) value);
            // The default branch unboxes the Boolean, so a null value throws NullPointerException
            // here, while the other branches cast null without error.
            default:
                return OnboardingEventActivity.handleLoginActiveChange(activity, ((Boolean) value).booleanValue());
        }
    }
}
