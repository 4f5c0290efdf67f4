package com.dorrorex.framework.dialog;

import android.content.DialogInterface;

import com.dorrorex.framework.ui.LegalDocumentActivity;
import com.dorrorex.framework.ui.SettingsActivity;

/** Dialog button listener; {@code branch} selects which host handles the click. */
public final class DialogClickDispatcher implements DialogInterface.OnClickListener {
    public final int branch;
    public final Object host;

    /**
     * The host type must match branch: ConfirmDialog for 0, LegalDocumentActivity for 1,
     * SettingsActivity for any other value.
     */
    public DialogClickDispatcher(int branch, Object host) {
        this.branch = branch;
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.branch) {
            case 0:
                ConfirmDialog.onPositiveClick((ConfirmDialog) this.host, dialogInterface, which);
                return;
            case 1:
                LegalDocumentActivity.withdrawAcquisition((LegalDocumentActivity) this.host, dialogInterface, which);
                return;
            default:
                SettingsActivity.onLogoutDialogConfirm((SettingsActivity) this.host, dialogInterface, which);
                return;
        }
    }
}
