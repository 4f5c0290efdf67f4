/*
 * One ActivityResultCallback class serves several screens. The stored target is cast to the screen
 * that the variant selects, and the result goes to that screen's static handler. The callback is
 * typed on Object, so a mismatch between variant, target and result type only shows up as a
 * ClassCastException when a result arrives.
 */
package com.dorrorex.framework.ui;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/** Activity result callback; the receiving screen is chosen by {@code variant}. */
public final class ActivityResultInstanceAdapter implements ActivityResultCallback<Object> {
    /**
     * This must be an instance of the screen named by the chosen variant.
     */
    public final Object target;
    public final int variant;

    public ActivityResultInstanceAdapter(int variant, Object target) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final void onActivityResult(Object value) {
        switch (variant) {
            case 0:
                AccountCancellationActivity.handleActivityResult((AccountCancellationActivity) target, (ActivityResult) value);
                break;
            case 1:
                ConsultationRecordsActivity.handleActivityResult((ConsultationRecordsActivity) target, (ActivityResult) value);
                break;
            case 2:
                HomeFragment.handleActivityResult((HomeFragment) target, (ActivityResult) value);
                break;
            case 3:
                OnboardingEventActivity.handleActivityResult((OnboardingEventActivity) target, (ActivityResult) value);
                break;
            case 4:
                SettingsActivity.handleActivityResult((SettingsActivity) target, (ActivityResult) value);
                break;
            // Unlike the other branches, the default branch expects a Boolean result rather than
            // an ActivityResult, such as a single-permission request delivers. It passes that
            // Boolean to the splash screen's permission handler.
            default:
                SplashActivity.handlePermissionResult((SplashActivity) target, (Boolean) value);
                break;
        }
    }
}
