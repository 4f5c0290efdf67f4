/*
 * Builds the startup privacy dialog. It inflates the view binding, fills in the title and button
 * labels, and turns two fixed phrases in the message into tappable links. It then wraps the view
 * in a dimmed Dialog that cannot be cancelled. create is the public builder, and
 * bindLegalDocumentLinks and dp are helpers it calls. The window gets its fixed width only when
 * the show listener fires. The @JvmStatic functions at the end forward to the private extensions,
 * taking the Dialog as an explicit first argument.
 */
package com.dorrorex.framework.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.annotation.StringRes
import com.dorrorex.framework.R
import com.dorrorex.framework.databinding.DialogStartupPrivacyBinding
import com.dorrorex.framework.extension.noDoubleClickListener

object BrandedStartupPrivacyDialog {

    private const val LINK_CLICK_DEBOUNCE_MS = 600L

    /**
     * Returns the dialog without showing it, so callers must call show and dismiss themselves. The
     * button clicks are wired inside apply because they need the Dialog instance itself.
     */
    fun create(
        context: Context,
        @StringRes titleRes: Int,
        @StringRes messageRes: Int,
        @StringRes primaryTextRes: Int,
        @StringRes secondaryTextRes: Int,
        onUserAgreement: () -> Unit,
        onPrivacyPolicy: () -> Unit,
        onPrimaryAction: () -> Unit,
        onSecondaryAction: () -> Unit,
    ): Dialog {
        val binding = DialogStartupPrivacyBinding.inflate(LayoutInflater.from(context))
        binding.startupPrivacyTitle.setText(titleRes)
        bindLegalDocumentLinks(context, binding, messageRes, onUserAgreement, onPrivacyPolicy)
        binding.startupPrivacyPrimary.setText(primaryTextRes)
        binding.startupPrivacySecondary.setText(secondaryTextRes)
        // The confirm variant shows its two buttons side by side, secondary first.
        if (titleRes == R.string.startup_privacy_confirm_title) {
            binding.startupPrivacyActions.apply {
                orientation = LinearLayout.HORIZONTAL
                // The children are cleared and added back with new params. Each button gets width
                // 0 and weight 1, so the two split the row equally, and each is 48dp tall with 8dp
                // of margin on the side facing the other. At density 2.0 that is 96 px tall with a
                // 32 px gap.
                removeAllViews()
                addView(
                    binding.startupPrivacySecondary,
                    LinearLayout.LayoutParams(0, dp(context, 48), 1f).apply {
                        marginEnd = dp(context, 8)
                    },
                )
                addView(
                    binding.startupPrivacyPrimary,
                    LinearLayout.LayoutParams(0, dp(context, 48), 1f).apply {
                        marginStart = dp(context, 8)
                    },
                )
            }
        }

        return Dialog(context).apply {
            setContentView(binding.root)
            // Back presses and outside taps cannot close the dialog, so only the buttons or an
            // explicit dismiss do.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            window?.apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                attributes = attributes.apply { dimAmount = 0.4f }
            }
            binding.startupPrivacyPrimary.noDoubleClickListener(BrandedStartupPrivacyViewAction(this, onPrimaryAction, 0)::invoke)
            binding.startupPrivacySecondary.noDoubleClickListener(BrandedStartupPrivacyViewAction(this, onSecondaryAction, 1)::invoke)
            setOnShowListener { onDialogShow(context) }
        }
    }

    private fun bindLegalDocumentLinks(
        context: Context,
        binding: DialogStartupPrivacyBinding,
        @StringRes messageRes: Int,
        onUserAgreement: () -> Unit,
        onPrivacyPolicy: () -> Unit,
    ) {
        val messageText = context.getString(messageRes)
        val spannable = SpannableString(messageText)
        // Shared by both links, so quick repeated taps trigger only one action.
        var lastClickAt = 0L
        fun applyLegalLink(linkText: String, action: () -> Unit) {
            // Only the first occurrence of a phrase is linked. A phrase that is missing from the
            // message gets no link and raises no error.
            val start = messageText.indexOf(linkText)
            if (start < 0) return
            spannable.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        val now = SystemClock.elapsedRealtime()
                        // Ignored taps do not move lastClickAt. If a tap is accepted at 10,000 ms,
                        // a tap at 10,300 is dropped and one at 10,650 runs, since 650 is not
                        // under 600.
                        if (now - lastClickAt < LINK_CLICK_DEBOUNCE_MS) return
                        lastClickAt = now
                        action()
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = context.getColor(R.color.onboarding_primary)
                        ds.isUnderlineText = false
                    }
                },
                start,
                start + linkText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
        // These literals must appear exactly as written in the message resource. The first opens
        // onUserAgreement and the second opens onPrivacyPolicy.
        applyLegalLink("《用户协议》", onUserAgreement)
        applyLegalLink("《隐私政策》", onPrivacyPolicy)
        binding.startupPrivacyMessage.apply {
            text = spannable
            // LinkMovementMethod is what routes taps to the ClickableSpans. The transparent
            // highlight hides the selection highlight on a tapped link.
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
        }
    }

    private fun Dialog.onDialogShow(context: Context) {
        // Runs from the show listener and sets the window to 295dp wide with its height wrapping
        // the content, for example 885 px at density 3.0.
        window?.setLayout(dp(context, 295), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun dp(context: Context, value: Int): Int {
        // The result is truncated toward zero: 295 at density 2.625 is 774.375, which gives 774.
        return (value * context.resources.displayMetrics.density).toInt()
    }

    private fun Dialog.dismissAndRun(action: () -> Unit) {
        // The dialog is dismissed before the caller's action runs.
        dismiss()
        action()
    }

    /** The primary button's click. */
    @JvmStatic
    fun dismissAndRunAction(dialog: Dialog, action: () -> Unit, view: View): Any = dialog.dismissAndRun(action)

    /** The secondary button's click. */
    @JvmStatic
    fun dismissAndRun(dialog: Dialog, action: () -> Unit, view: View): Any = dialog.dismissAndRun(action)

    /**
     * Forwards to the sizing extension with the dialog passed explicitly, and returns the Unit
     * result as Any.
     */
    @JvmStatic
    fun onDialogShow(dialog: Dialog, context: Context, dialogInterface: DialogInterface): Any = dialog.onDialogShow(context)
}
