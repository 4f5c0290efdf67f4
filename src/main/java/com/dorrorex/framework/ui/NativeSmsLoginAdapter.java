/*
 * Routes the SMS login screen's data callbacks to static activity handlers, selected by the
 * variant stored with the activity. These callbacks are the one-login result, the masked phone
 * string and the runtime snapshot.
 */
package com.dorrorex.framework.ui;

import com.dorrorex.framework.feature.runtime.AppRuntimeSnapshot;

import kotlin.Result;
import kotlin.jvm.functions.Function1;

/** One-argument callback that forwards to an SMS login handler chosen by {@code variant}. */
public final class NativeSmsLoginAdapter implements Function1<Object, Object> {
    public final NativeSmsLoginActivity activity;
    public final int variant;

    public NativeSmsLoginAdapter(NativeSmsLoginActivity activity, int variant) {
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object value) {
        switch (variant) {
            case 0:
                return NativeSmsLoginActivity.handleOneLoginResult(activity, (Result) value);
            case 1:
                return NativeSmsLoginActivity.handleMaskedPhone(activity, (String) value);
            // All variants other than 0 and 1 expect an AppRuntimeSnapshot value.
            default:
                return NativeSmsLoginActivity.handleRuntimeSnapshot(activity, (AppRuntimeSnapshot) value);
        }
    }
}
