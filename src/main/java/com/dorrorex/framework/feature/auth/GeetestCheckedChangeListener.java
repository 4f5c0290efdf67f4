package com.dorrorex.framework.feature.auth;

import android.widget.CompoundButton;

/**
 * One listener class shared by two checkbox behaviours. Kind 0 is primary, and every other value
 * is secondary.
 */
public final class GeetestCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;

    public GeetestCheckedChangeListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (this.kind) {
            case 0:
                GeetestOneLoginCoordinator.handleCheckedChangePrimary(compoundButton, z);
                return;
            default:
                GeetestOneLoginCoordinator.handleCheckedChangeSecondary(compoundButton, z);
                return;
        }
    }
}
