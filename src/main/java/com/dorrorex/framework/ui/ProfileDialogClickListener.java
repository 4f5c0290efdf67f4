/*
 * Serves as the click listener for the profile screen's confirmation dialogs. It passes the dialog
 * and the button index to the fragment handler picked by the variant.
 */
package com.dorrorex.framework.ui;

import android.content.DialogInterface;

/** Dialog button listener for the profile screen; the action is chosen by {@code variant}. */
public final class ProfileDialogClickListener implements DialogInterface.OnClickListener {
    public final ProfileFragment fragment;
    public final int variant;

    public ProfileDialogClickListener(ProfileFragment fragment, int variant) {
        this.variant = variant;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (variant) {
            // Variant 0 maps to the final cancellation confirmation and variant 1 to the first
            // one, so the numbers run opposite to the order of the two confirmations.
            case 0:
                ProfileFragment.handleCancellationFinalConfirm(fragment, dialogInterface, which);
                return;
            case 1:
                ProfileFragment.handleCancellationFirstConfirm(fragment, dialogInterface, which);
                return;
            // Every other variant goes to the logout handler, which receives the button index
            // exactly as given.
            default:
                ProfileFragment.handleLogoutConfirmed(fragment, dialogInterface, which);
                return;
        }
    }
}
