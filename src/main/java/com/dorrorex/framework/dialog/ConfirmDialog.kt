/*
 * Wraps a platform AlertDialog that has a title, a message and two buttons. The negative button
 * has fixed text and no listener. The positive button's click is handed to DialogClickDispatcher,
 * and onPositiveClick is the companion entry point that runs the optional callback.
 */
package com.dorrorex.framework.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

class ConfirmDialog private constructor(
    private val title: String,
    private val msg: String,
    private val positiveText: String,
    private val onPositive: (() -> Unit)?,
) {
    private var dialog: AlertDialog? = null

    fun show(context: Context?) {
        // With a null context, show does nothing and the dialog field stays unchanged.
        if (context == null) return
        dialog = AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(msg)
            .setNegativeButton("\u9359\u6828\u79f7", null)
            .setPositiveButton(positiveText, DialogClickDispatcher(0, this))
            .show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    companion object {
        @JvmStatic
        fun onPositiveClick(confirmDialog: ConfirmDialog, dialog: DialogInterface, which: Int) {
            // If onPositive is null, the click does nothing beyond the AlertDialog's own
            // dismissal.
            confirmDialog.onPositive?.invoke()
        }

        fun newInstance(
            title: String,
            msg: String,
            positiveText: String,
            onPositive: (() -> Unit)?,
        ) = ConfirmDialog(title, msg, positiveText, onPositive)
    }
}
