package com.dorrorex.framework.ui;

import android.view.View;

import controllers.ToggleController;
import controllers.FocusController;

/**
 * One focus listener class serving three controller kinds chosen by caseIndex; target must match
 * the case.
 */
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
            case 1:
                ToggleController toggleController = (ToggleController) this.target;
                // Re-applies the current state, ignoring both the view and the focus flag.
                toggleController.applyState(toggleController.currentState());
                return;
            default:
                FocusController focusController = (FocusController) this.target;
                // The focus flag must be stored before refreshState so the refresh sees the new
                // value.
                focusController.hasFocus = hasFocus;
                focusController.refreshState();
                // On focus loss the controller is deactivated and its pending flag cleared.
                if (!hasFocus) {
                    focusController.setActive(false);
                    focusController.pending = false;
                }
                return;
        }
    }
}
