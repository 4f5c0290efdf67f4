package com.dorrorex.framework.feature.auth;

import android.widget.CompoundButton;

/**
 * One listener class shared by two checkbox behaviours. Kind 0 enables login only while ticked,
 * and every other value hides the agreement hint once ticked.
 */
public final class GeetestCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;

    public GeetestCheckedChangeListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (this.kind) {
            case 0:
                GeetestOneLoginCoordinator.enableLoginWhenChecked(compoundButton, isChecked);
                return;
            default:
                GeetestOneLoginCoordinator.hideHintWhenChecked(compoundButton, isChecked);
                return;
        }
    }
}
