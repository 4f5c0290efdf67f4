package com.dorrorex.framework.ui;

import android.view.KeyEvent;
import android.widget.CompoundButton;

/** Checked-change listener for the cancellation agreement box. */
public final class AccountCancellationCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final KeyEvent.Callback target;
    public final int variant;

    public AccountCancellationCheckListener(KeyEvent.Callback target, int variant) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Variant 0 expects the target to be the cancellation activity; any other value does
        // nothing.
        switch (variant) {
            case 0:
                AccountCancellationActivity.onAgreementCheckedChanged((AccountCancellationActivity) target, compoundButton, isChecked);
                return;
            default:
                return;
        }
    }
}
