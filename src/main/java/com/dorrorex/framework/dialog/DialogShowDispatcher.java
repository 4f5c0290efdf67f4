/*
 * Routes a dialog's show event to one of three static handlers chosen by branch, passing the
 * stored dialog and host along with the firing interface. Host and dialog are cast per case, so
 * they must match the branch or onShow throws ClassCastException.
 */
package com.dorrorex.framework.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dorrorex.framework.ui.OnboardingEventActivity;
import com.dorrorex.framework.ui.ProfileFragment;

/** Dialog show listener; {@code branch} selects which host handles the event. */
public final class DialogShowDispatcher implements DialogInterface.OnShowListener {
    public final int branch;
    public final android.app.Dialog dialog;
    public final Object host;

    public DialogShowDispatcher(int branch, android.app.Dialog dialog, Object host) {
        this.branch = branch;
        this.dialog = dialog;
        this.host = host;
    }

    /**
     * Shortcut that fixes branch 1, so the onboarding activity's handler runs.
     */
    public DialogShowDispatcher(OnboardingEventActivity activity, Dialog dialog) {
        this.branch = 1;
        this.host = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        switch (this.branch) {
            case 0:
                // Branch 0 only needs host to be a Context.
                BrandedStartupPrivacyDialog.onDialogShow(this.dialog, (Context) this.host, dialogInterface);
                return;
            case 1:
                OnboardingEventActivity.adjustLoginFailureWidth((OnboardingEventActivity) this.host, this.dialog, dialogInterface);
                return;
            default:
                // Every branch other than 0 or 1 lands here and requires an AlertDialog dialog and
                // a ProfileFragment host.
                ProfileFragment.tintConfirmButton((AlertDialog) this.dialog, (ProfileFragment) this.host, dialogInterface);
                return;
        }
    }
}
