/*
 * Handles clicks inside the onboarding login dialog. Each instance holds the dialog, its activity
 * and a variant, and forwards the clicked view to the close, retry or SMS-login handler.
 */
package com.dorrorex.framework.ui;

import android.app.Dialog;
import android.view.View;

/** Click callback for the onboarding login dialog; the action is chosen by {@code variant}. */
public final class OnboardingDialogAdapter implements kotlin.jvm.functions.Function1<Object, Object> {
    public final OnboardingEventActivity activity;
    /**
     * Handed to every handler before the activity, so each handler can act on the dialog itself.
     */
    public final Dialog dialog;
    public final int variant;

    public OnboardingDialogAdapter(Dialog dialog, OnboardingEventActivity activity, int variant) {
        this.variant = variant;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object value) {
        // The cast happens before the switch, so every variant requires a View, and a value of any
        // other type fails before any handler runs.
        View view = (View) value;
        switch (variant) {
            case 0:
                return OnboardingEventActivity.handleLoginFailureClose(dialog, activity, view);
            case 1:
                return OnboardingEventActivity.handleLoginRetryClick(dialog, activity, view);
            default:
                return OnboardingEventActivity.handleSmsLoginClick(dialog, activity, view);
        }
    }
}
