/*
 * Gives the quick consult activity one object for two result paths. An activity result is routed
 * to its SMS login handler, and a bundle result is routed to its back-result handler.
 */
package com.dorrorex.framework.ui;

import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/** Forwards activity and fragment results to {@link NativeQuickConsultActivity}. */
public final class NativeQuickConsultResultCallback implements ActivityResultCallback<ActivityResult> {
    public final NativeQuickConsultActivity activity;

    public NativeQuickConsultResultCallback(NativeQuickConsultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(ActivityResult value) {
        NativeQuickConsultActivity.onSmsLoginResult(activity, value);
    }

    /**
     * The argument order is swapped on the way through: the handler receives the request key
     * before the bundle.
     */
    public final void forwardBundle(Bundle result, String requestKey) {
        NativeQuickConsultActivity.onBackResult(activity, requestKey, result);
    }
}
