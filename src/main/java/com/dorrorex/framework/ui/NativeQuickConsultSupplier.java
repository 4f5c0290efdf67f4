/*
 * Exposes three quick consult operations as Function0 instances bound to one activity. Each invoke
 * calls the selected static method again and returns whatever it produces.
 */
package com.dorrorex.framework.ui;

/** No-argument callback that forwards to a quick consult handler chosen by {@code variant}. */
public final class NativeQuickConsultSupplier implements kotlin.jvm.functions.Function0<Object> {
    /**
     * Passed into every handler as its first argument.
     */
    public final NativeQuickConsultActivity activity;
    public final int variant;

    public NativeQuickConsultSupplier(NativeQuickConsultActivity activity, int variant) {
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                return NativeQuickConsultActivity.onOneLoginPhoneUnavailable(activity);
            case 1:
                return NativeQuickConsultActivity.createMessageAdapter(activity);
            // Variant 2 and any other value create the auth model.
            default:
                return NativeQuickConsultActivity.createAuthModel(activity);
        }
    }
}
