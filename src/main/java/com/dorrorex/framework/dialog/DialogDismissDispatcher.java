/*
 * Routes a dismiss event to one of four static handlers chosen by branch. The stored host and
 * dialog are passed along with the DialogInterface that fired. Each case casts host to a specific
 * class, so a branch and host that do not match throw ClassCastException when the dialog is
 * dismissed, not when the listener is built.
 */
package com.dorrorex.framework.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.dorrorex.framework.ui.AccountCancellationActivity;
import com.dorrorex.framework.ui.OnboardingEventActivity;

/** Dialog dismiss listener; {@code branch} selects which host handles the event. */
public final class DialogDismissDispatcher implements DialogInterface.OnDismissListener {
    public final int branch;
    public final Object host;
    public final Dialog dialog;

    /**
     * The host must match the branch: PrivacyPolicyConfirmDialog for 0, PrivacyPolicyDialog for
     * 1, AccountCancellationActivity for 2, OnboardingEventActivity otherwise.
     */
    public DialogDismissDispatcher(int branch, Dialog dialog, Object host) {
        this.branch = branch;
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // Any value outside 0 to 2, negatives included, reaches the OnboardingEventActivity
        // handler.
        switch (this.branch) {
            case 0:
                PrivacyPolicyConfirmDialog.onDialogDismissed((PrivacyPolicyConfirmDialog) this.host, this.dialog, dialogInterface);
                return;
            case 1:
                PrivacyPolicyDialog.onDialogDismissed((PrivacyPolicyDialog) this.host, this.dialog, dialogInterface);
                return;
            case 2:
                // This case also requires the stored dialog to be an AlertDialog; the other cases
                // pass it as a plain Dialog.
                AccountCancellationActivity.onCancellationDialogDismissed((AccountCancellationActivity) this.host, (AlertDialog) this.dialog, dialogInterface);
                return;
            default:
                OnboardingEventActivity.handleLoginFailureDismiss((OnboardingEventActivity) this.host, this.dialog, dialogInterface);
                return;
        }
    }
}
