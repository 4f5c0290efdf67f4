/*
 * Wraps three SMS login operations as Function0 callbacks bound to one activity. The variant picks
 * which static method each invoke calls, and its result is returned unchanged.
 */
package com.dorrorex.framework.ui;

import kotlin.jvm.functions.Function0;

/** No-argument callback that forwards to an SMS login handler chosen by {@code variant}. */
public final class NativeSmsLoginSupplier implements Function0<Object> {
    public final NativeSmsLoginActivity activity;
    public final int variant;

    public NativeSmsLoginSupplier(NativeSmsLoginActivity activity, int variant) {
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                return NativeSmsLoginActivity.createAuthModel(activity);
            case 1:
                return NativeSmsLoginActivity.onOneLoginUnavailable(activity);
            // Variant 2 and any other value create the login delegate.
            default:
                return NativeSmsLoginActivity.createLoginDelegate(activity);
        }
    }
}
