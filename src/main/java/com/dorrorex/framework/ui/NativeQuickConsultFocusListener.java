/*
 * Adapts a View.OnFocusChangeListener to a NativeQuickConsultActivity method, keeping the target
 * untyped and casting it only when the index is 0.
 */
package com.dorrorex.framework.ui;

import android.view.View;

public final class NativeQuickConsultFocusListener implements View.OnFocusChangeListener {
    public final int caseIndex;
    public final Object target;

    public NativeQuickConsultFocusListener(int caseIndex, Object target) {
        this.caseIndex = caseIndex;
        this.target = target;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.caseIndex) {
            case 0:
                NativeQuickConsultActivity.onInputFocusChanged((NativeQuickConsultActivity) this.target, view, hasFocus);
                return;
            default:
                // Any index other than 0 ignores the focus change.
                return;
        }
    }
}
