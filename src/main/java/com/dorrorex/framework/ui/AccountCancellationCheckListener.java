package com.dorrorex.framework.ui;

import android.view.KeyEvent;
import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

/** Checked-change listener for the cancellation agreement box, or relay to a chip's own listener. */
public final class AccountCancellationCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final KeyEvent.Callback target;
    public final int variant;

    public AccountCancellationCheckListener(KeyEvent.Callback target, int variant) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Variant 0 expects the target to be the cancellation activity; any other value expects a
        // Chip and relays to its stored listener.
        switch (variant) {
            case 0:
                AccountCancellationActivity.onAgreementCheckedChanged((AccountCancellationActivity) target, compoundButton, isChecked);
                return;
            default:
                CompoundButton.OnCheckedChangeListener onCheckedChangeListener = ((Chip) target).i;
                // The chip's listener is optional, so a missing one makes the change a no-op.
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(compoundButton, isChecked);
                    return;
                }
                return;
        }
    }
}
