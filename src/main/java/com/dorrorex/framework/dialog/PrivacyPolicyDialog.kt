/*
 * Holds up to four optional callbacks, set through chainable setters, and shows the default
 * variant of BrandedStartupPrivacyDialog with agree and decline buttons. The title is not the
 * confirm title, so the buttons keep the layout's own arrangement. Each dialog callback is a
 * PrivacyPolicyDialogProvider built from this instance and an index from 0 to 3, in the order user
 * agreement, privacy policy, primary, secondary. The dialog field tracks the dialog currently
 * shown. The companion's static functions reach the private invoke methods, with the instance
 * passed in explicitly.
 */
package com.dorrorex.framework.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import com.dorrorex.framework.R

class PrivacyPolicyDialog {

    /**
     * Each action stays null until its setter runs, and while it is null the matching invoke
     * method does nothing.
     */
    private var agreeAction: (() -> Unit)? = null
    private var declineAction: (() -> Unit)? = null
    private var privacyPolicyAction: (() -> Unit)? = null
    private var userAgreementAction: (() -> Unit)? = null
    private var dialog: Dialog? = null

    fun setAgreeAction(action: () -> Unit): PrivacyPolicyDialog {
        this.agreeAction = action
        return this
    }

    fun setDeclineAction(action: () -> Unit): PrivacyPolicyDialog {
        this.declineAction = action
        return this
    }

    fun setPrivacyPolicyAction(action: () -> Unit): PrivacyPolicyDialog {
        this.privacyPolicyAction = action
        return this
    }

    fun setUserAgreementAction(action: () -> Unit): PrivacyPolicyDialog {
        this.userAgreementAction = action
        return this
    }

    fun show(context: Context?) {
        if (context == null) return
        // Any dialog that is still open is closed before the replacement is built.
        dialog?.dismiss()
        dialog = BrandedStartupPrivacyDialog.create(
            context = context,
            titleRes = R.string.startup_privacy_title,
            messageRes = R.string.startup_privacy_message,
            primaryTextRes = R.string.startup_privacy_agree,
            secondaryTextRes = R.string.startup_privacy_decline,
            onUserAgreement = PrivacyPolicyDialogProvider(this, 0)::invoke,
            onPrivacyPolicy = PrivacyPolicyDialogProvider(this, 1)::invoke,
            onPrimaryAction = PrivacyPolicyDialogProvider(this, 2)::invoke,
            onSecondaryAction = PrivacyPolicyDialogProvider(this, 3)::invoke,
        ).also { createdDialog ->
            createdDialog.setOnDismissListener(DialogDismissDispatcher(1, createdDialog, this))
            // The listener is set before show, so it covers every later dismissal of this dialog.
            createdDialog.show()
        }
    }

    fun dismiss() {
        dialog?.dismiss()
        // The field is cleared immediately, without waiting for the dismiss callback.
        dialog = null
    }

    private fun invokeAgree() {
        agreeAction?.invoke()
    }

    private fun invokeDecline() {
        // The decline action is optional; if it is null, the button only closes the dialog.
        declineAction?.invoke()
    }

    private fun invokePrivacyPolicy() {
        privacyPolicyAction?.invoke()
    }

    private fun invokeUserAgreement() {
        userAgreementAction?.invoke()
    }

    private fun onDialogDismissed(dismissed: Dialog) {
        // The field is cleared only when the dismissed dialog is the one currently stored. A
        // callback from a dialog that was already replaced leaves the newer reference alone.
        if (dialog === dismissed) {
            dialog = null
        }
    }

    companion object {
        @JvmStatic
        fun invokeAgree(dialog: PrivacyPolicyDialog): Any = dialog.invokeAgree()

        @JvmStatic
        fun invokeDecline(dialog: PrivacyPolicyDialog): Any = dialog.invokeDecline()

        @JvmStatic
        fun invokePrivacyPolicy(dialog: PrivacyPolicyDialog): Any = dialog.invokePrivacyPolicy()

        @JvmStatic
        fun invokeUserAgreement(dialog: PrivacyPolicyDialog): Any = dialog.invokeUserAgreement()

        @JvmStatic
        fun onDialogDismissed(dialog: PrivacyPolicyDialog, dismissed: Dialog, dialogInterface: DialogInterface): Any =
            dialog.onDialogDismissed(dismissed)
    }
}
