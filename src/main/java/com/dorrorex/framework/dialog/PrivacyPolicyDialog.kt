package com.dorrorex.framework.dialog

import android.app.Dialog
import android.content.Context
import com.dorrorex.framework.R

/**
 * First-step consent dialog using the standard startup resources. Its buttons stay in the layout's
 * own arrangement. Actions left unset do nothing.
 */
class PrivacyPolicyDialog {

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
        // A repeat show replaces the open dialog rather than stacking a second one.
        dialog?.dismiss()
        dialog = BrandedStartupPrivacyDialog.create(
            context = context,
            titleRes = R.string.startup_privacy_title,
            messageRes = R.string.startup_privacy_message,
            primaryTextRes = R.string.startup_privacy_agree,
            secondaryTextRes = R.string.startup_privacy_decline,
            onUserAgreement = { invokeUserAgreement() },
            onPrivacyPolicy = { invokePrivacyPolicy() },
            onPrimaryAction = { invokeAgree() },
            onSecondaryAction = { invokeDecline() },
        ).also { createdDialog ->
            createdDialog.setOnDismissListener { onDialogDismissed(createdDialog) }
            createdDialog.show()
        }
    }

    /**
     * Safe to call when nothing is showing, since both steps handle a null dialog.
     */
    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }

    private fun invokeAgree() {
        agreeAction?.invoke()
    }

    private fun invokeDecline() {
        declineAction?.invoke()
    }

    private fun invokePrivacyPolicy() {
        privacyPolicyAction?.invoke()
    }

    private fun invokeUserAgreement() {
        userAgreementAction?.invoke()
    }

    /**
     * The identity check stops an old dialog's dismissal from clearing the current one.
     */
    private fun onDialogDismissed(dismissed: Dialog) {
        if (dialog === dismissed) {
            dialog = null
        }
    }
}
