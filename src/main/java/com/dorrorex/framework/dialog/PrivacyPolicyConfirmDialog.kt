/*
 * Holds up to four optional callbacks, set through chainable setters, and shows the confirm
 * variant of BrandedStartupPrivacyDialog. In that variant the exit and go-agree buttons sit side
 * by side. Each of the four dialog callbacks is a PrivacyPolicyConfirmDialogProvider built from
 * this instance and an index from 0 to 3, in the order user agreement, privacy policy, primary,
 * secondary. The dialog field tracks the dialog currently shown and is cleared when it is
 * dismissed. The companion's static functions reach the private invoke methods, with the instance
 * passed in.
 */
package com.dorrorex.framework.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import com.dorrorex.framework.R

class PrivacyPolicyConfirmDialog {

    /**
     * Each action stays null until its setter runs, and while it is null the matching invoke
     * method does nothing.
     */
    private var agreeAction: (() -> Unit)? = null
    private var exitAction: (() -> Unit)? = null
    private var privacyPolicyAction: (() -> Unit)? = null
    private var userAgreementAction: (() -> Unit)? = null
    private var dialog: Dialog? = null

    fun setAgreeAction(action: () -> Unit): PrivacyPolicyConfirmDialog {
        this.agreeAction = action
        return this
    }

    fun setExitAction(action: () -> Unit): PrivacyPolicyConfirmDialog {
        this.exitAction = action
        return this
    }

    fun setPrivacyPolicyAction(action: () -> Unit): PrivacyPolicyConfirmDialog {
        this.privacyPolicyAction = action
        return this
    }

    fun setUserAgreementAction(action: () -> Unit): PrivacyPolicyConfirmDialog {
        this.userAgreementAction = action
        return this
    }

    fun show(context: Context?) {
        if (context == null) return
        // Showing again closes any earlier dialog first, so the field only ever refers to the
        // newest one.
        dialog?.dismiss()
        dialog = BrandedStartupPrivacyDialog.create(
            context = context,
            titleRes = R.string.startup_privacy_confirm_title,
            messageRes = R.string.startup_privacy_confirm_message,
            primaryTextRes = R.string.startup_privacy_go_agree,
            secondaryTextRes = R.string.startup_privacy_exit,
            onUserAgreement = PrivacyPolicyConfirmDialogProvider(this, 0)::invoke,
            onPrivacyPolicy = PrivacyPolicyConfirmDialogProvider(this, 1)::invoke,
            onPrimaryAction = PrivacyPolicyConfirmDialogProvider(this, 2)::invoke,
            onSecondaryAction = PrivacyPolicyConfirmDialogProvider(this, 3)::invoke,
        ).also { createdDialog ->
            createdDialog.setOnDismissListener(DialogDismissDispatcher(0, createdDialog, this))
            // The dismiss listener is attached before show, so it is already in place for any
            // dismissal, whether from a button or from dismiss().
            createdDialog.show()
        }
    }

    fun dismiss() {
        dialog?.dismiss()
        // The field is cleared here as well as in the dismiss callback.
        dialog = null
    }

    private fun invokeAgree() {
        // Each invoke method reads its field at call time, so it runs the action set most
        // recently.
        agreeAction?.invoke()
    }

    private fun invokeExit() {
        exitAction?.invoke()
    }

    private fun invokePrivacyPolicy() {
        privacyPolicyAction?.invoke()
    }

    private fun invokeUserAgreement() {
        userAgreementAction?.invoke()
    }

    private fun onDialogDismissed(dismissed: Dialog) {
        // The identity check stops a late callback from an older dialog clearing a newer one. Show
        // A, then show again: A is dismissed and B is stored, so A's callback sees B and leaves it
        // in place.
        if (dialog === dismissed) {
            dialog = null
        }
    }

    companion object {
        @JvmStatic
        fun invokeAgree(dialog: PrivacyPolicyConfirmDialog): Any = dialog.invokeAgree()

        @JvmStatic
        fun invokeExit(dialog: PrivacyPolicyConfirmDialog): Any = dialog.invokeExit()

        @JvmStatic
        fun invokePrivacyPolicy(dialog: PrivacyPolicyConfirmDialog): Any = dialog.invokePrivacyPolicy()

        @JvmStatic
        fun invokeUserAgreement(dialog: PrivacyPolicyConfirmDialog): Any = dialog.invokeUserAgreement()

        @JvmStatic
        fun onDialogDismissed(dialog: PrivacyPolicyConfirmDialog, dismissed: Dialog, dialogInterface: DialogInterface): Any =
            dialog.onDialogDismissed(dismissed)
    }
}
