/*
 * Wraps a SettingsActivity so its account cancellation or logout confirmation can be passed as a
 * Function0. Index 0 picks cancellation and any other index picks logout, and invoke returns the
 * chosen method's result.
 */
package com.dorrorex.framework.ui;

import kotlin.jvm.functions.Function0;

public final class SettingsSupplier implements Function0<Object> {
    public final int caseIndex;
    public final SettingsActivity activity;

    public SettingsSupplier(SettingsActivity activity, int caseIndex) {
        this.caseIndex = caseIndex;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                return SettingsActivity.triggerAccountCancellation(this.activity);
            default:
                return SettingsActivity.triggerLogoutConfirmation(this.activity);
        }
    }
}
