/*
 * Runs the account cancellation screen: an agreement checkbox gates a continue button, which opens
 * an SMS dialog where the user requests a code, waits out a cooldown, enters the code and submits
 * it through LinfaViewModel. The flags smsSending, smsChallengeReady, countdownActive and
 * finalSubmissionStarted are shared state that the render methods turn into enabled states, alphas
 * and labels by asking AccountCancellationFlowPolicy. The observed cancellation state drives the
 * final step: Loading marks the screen busy, Error resets the SMS challenge, and Success launches
 * the success screen, whose result finishes this one with RESULT_OK. Each onStart re-renders and
 * revalidates the session, and a logged-out user is sent back with RESULT_CANCELED.
 */
package com.dorrorex.framework.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CompoundButton
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle
import com.dorrorex.framework.R
import com.dorrorex.framework.base.BaseActivity
import com.dorrorex.framework.databinding.ActivityAccountCancellationBinding
import com.dorrorex.framework.databinding.DialogAccountCancellationSmsBinding
import com.dorrorex.framework.dialog.DialogDismissDispatcher
import com.dorrorex.framework.extension.noDoubleClickListener
import com.dorrorex.framework.feature.consult.LinfaViewModel
import com.dorrorex.framework.feature.consult.SendSmsResponse
import com.dorrorex.framework.feature.onboarding.OnboardingViewListener
import com.dorrorex.framework.net.NetworkErrorFormatter
import com.dorrorex.framework.util.UserInfoUtil

class AccountCancellationActivity : BaseActivity<ActivityAccountCancellationBinding, LinfaViewModel>() {
    /**
     * The dialog currently shown, or null. onSmsDialogDismissed compares against it by identity,
     * so a dismissal from a dialog that was already replaced or cleared changes nothing.
     */
    private var smsDialog: AlertDialog? = null
    private var smsDialogBinding: DialogAccountCancellationSmsBinding? = null
    private var smsSending = false
    /**
     * Becomes true only in a successful send result, and is reset on a new dialog, a new send, an
     * error or a dismissal. It feeds canConfirm and picks the resend label.
     */
    private var smsChallengeReady = false
    /**
     * Mirrors whether countdownTimer is running. It is passed to canSendSms, and while it is true
     * renderSmsDialogState leaves the send label to the tick handler.
     */
    private var countdownActive = false
    private var countdownTimer: CountDownTimer? = null
    /**
     * Set locally in submitCancellation before the view model reports Loading, so cancellationBusy
     * is already true between the tap and the first state emission.
     */
    private var finalSubmissionStarted = false
    /**
     * Stops the Success branch from launching the success screen twice. It also stops
     * onSessionChecked from finishing the screen once the session is gone after a completed
     * cancellation.
     */
    private var successScreenLaunched = false
    /**
     * Held outside the view so that feedback arriving while the activity is stopped can still be
     * drawn by renderSmsFeedback in onStart.
     */
    private var smsFeedback: SmsFeedback? = null

    /**
     * Registered as a property initializer so that registration happens before the activity
     * reaches STARTED, as the activity result API requires.
     */
    private val successLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ActivityResultInstanceAdapter(0, this)::onActivityResult
    )

    override fun injectVm(): Class<LinfaViewModel> = LinfaViewModel::class.java
    override fun getLayout(): Int = R.layout.activity_account_cancellation
    override fun isNeedPtMode(): Boolean = false

    override fun initView() {
        // Without a login none of the policy checks can pass, so the screen leaves at once and
        // skips all wiring.
        if (!UserInfoUtil.isLogin()) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }

        mBinding.accountCancellationBack.noDoubleClickListener(AccountCancellationActionAdapter(this, 1)::invoke)
        mBinding.accountCancellationAccepted.setOnCheckedChangeListener(AccountCancellationCheckListener(this, 0))
        mBinding.accountCancellationContinue.noDoubleClickListener(AccountCancellationActionAdapter(this, 5)::invoke)
        // System back goes through finishIfAllowed, so it passes the same busy check and server
        // challenge cancellation as the in-page back action.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finishIfAllowed()
            }
        })
        renderPageState()
    }

    override fun initViewModel() {
        mModel.accountCancellation.observe(this, AccountCancellationActionAdapter(this, 2)::invoke)
    }

    override fun onStart() {
        super.onStart()
        // Callbacks skip rendering while the activity is below STARTED, so state that changed in
        // the meantime is drawn here. The session is checked afterwards, and its result may finish
        // the screen.
        renderPageState()
        renderSmsFeedback()
        renderSmsDialogState()
        mModel.validateCurrentSession(AccountCancellationActionAdapter(this, 3)::invoke)
    }

    override fun onDestroy() {
        stopCountdown()
        // isFinishing separates a real exit from recreation, and the busy check keeps a submission
        // in flight from having its SMS challenge cancelled.
        if (isFinishing && !cancellationBusy()) {
            mModel.cancelAccountCancellationSms()
        }
        // The listener is removed before dismiss so onSmsDialogDismissed does not run during
        // teardown.
        smsDialog?.setOnDismissListener(null)
        smsDialog?.dismiss()
        smsDialog = null
        smsDialogBinding = null
        super.onDestroy()
    }

    override fun setImmersionBar(): Boolean = true

    private fun cancellationBusy(): Boolean {
        // Busy covers both the local flag and the view model's Loading state, so either one alone
        // disables back, the checkbox and the dialog controls.
        return finalSubmissionStarted ||
            mModel.accountCancellation.value == LinfaViewModel.AccountCancellationState.Loading
    }

    private fun finishIfAllowed() {
        if (AccountCancellationFlowPolicy.canNavigate(cancellationBusy())) {
            // A user-initiated exit also cancels the pending server-side SMS challenge.
            dismissSmsDialog(cancelServerChallenge = true)
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    private fun finishForInvalidatedSession() {
        // Both the session check and a failed send can call this, and the guard keeps the screen
        // from being finished twice.
        if (isFinishing) return
        // The session is already invalid, so no cancel request is sent for the challenge.
        dismissSmsDialog(cancelServerChallenge = false)
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    private fun onAccountCancellationStateChanged(
        state: LinfaViewModel.AccountCancellationState
    ) {
        when (state) {
            LinfaViewModel.AccountCancellationState.Idle -> {
                finalSubmissionStarted = false
                renderPageState()
                renderSmsDialogState()
            }

            LinfaViewModel.AccountCancellationState.Loading -> {
                finalSubmissionStarted = true
                renderPageState()
                renderSmsDialogState()
            }

            is LinfaViewModel.AccountCancellationState.Success -> {
                finalSubmissionStarted = false
                // Returns before consuming, so a repeated Success delivery after the first launch
                // only clears the local flag.
                if (successScreenLaunched) return
                successScreenLaunched = true
                stopCountdown()
                dismissSmsDialog(cancelServerChallenge = false)
                // The state is consumed before the launch so that re-observing the LiveData, for
                // example after recreation, does not deliver Success again.
                mModel.consumeAccountCancellationState()
                successLauncher.launch(
                    Intent(this, AccountCancellationSuccessActivity::class.java)
                )
            }

            is LinfaViewModel.AccountCancellationState.Error -> {
                finalSubmissionStarted = false
                // An error that came with a lost login ends the screen instead of showing a
                // message.
                if (!UserInfoUtil.isLogin()) {
                    mModel.consumeAccountCancellationState()
                    finishForInvalidatedSession()
                    return
                }
                // After a failed submission the old code is treated as spent, so the user has to
                // request a new one before confirm can be enabled again.
                smsChallengeReady = false
                stopCountdown()
                smsDialogBinding?.accountCancellationSmsCode?.text?.clear()
                showSmsError(NetworkErrorFormatter.userMessage(state.error))
                renderPageState()
                renderSmsDialogState()
                mModel.consumeAccountCancellationState()
            }
        }
    }

    /**
     * The result itself is ignored. Only the login state after the check decides whether to leave.
     * After a successful cancellation the session is gone on purpose: the success screen's result
     * finishes this screen with RESULT_OK.
     */
    private fun onSessionChecked(result: Result<*>) {
        // The check's Result value is not read. For example, a check that succeeds while isLogin()
        // is false still finishes the screen, unless the success screen was already launched.
        if (!UserInfoUtil.isLogin() && !successScreenLaunched) {
            finishForInvalidatedSession()
        }
    }

    private fun renderPageState() {
        val busy = cancellationBusy()
        // Continue needs a login, a checked agreement and no busy state. Back and the checkbox
        // depend on busy alone.
        val enabled = AccountCancellationFlowPolicy.canContinue(
            UserInfoUtil.isLogin(),
            mBinding.accountCancellationAccepted.isChecked,
            busy
        )
        mBinding.accountCancellationBack.isEnabled = !busy
        mBinding.accountCancellationAccepted.isEnabled = !busy
        mBinding.accountCancellationContinue.isEnabled = enabled
        mBinding.accountCancellationContinue.alpha = if (enabled) 1f else 0.46f
        mBinding.accountCancellationContinue.text = getString(
            if (busy) R.string.account_cancellation_submitting
            else R.string.account_cancellation_continue
        )
        // The inline message is only shown by onContinueClick. Here it is only hidden, once the
        // box is checked.
        if (mBinding.accountCancellationAccepted.isChecked) {
            mBinding.accountCancellationInlineMessage.visibility = View.GONE
        }
    }

    private fun showSmsDialog() {
        // Prevents stacking a second dialog, and prevents opening one while a submission is
        // running.
        if (smsDialog?.isShowing == true || cancellationBusy()) return
        // Every open inflates a fresh binding and resets the per-dialog flags, so no code,
        // challenge or countdown carries over from a previous dialog.
        val binding = DialogAccountCancellationSmsBinding.inflate(layoutInflater)
        smsDialogBinding = binding
        smsSending = false
        smsChallengeReady = false
        countdownActive = false
        binding.accountCancellationSmsInfo.text = getString(
            R.string.account_cancellation_sms_info,
            UserInfoUtil.maskedPhone()
        )
        binding.accountCancellationSmsClose.noDoubleClickListener(AccountCancellationActionAdapter(this, 6)::invoke)
        binding.accountCancellationSmsSend.noDoubleClickListener(AccountCancellationActionAdapter(this, 4)::invoke)
        binding.accountCancellationSmsCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            // Any edit clears the shown error and re-evaluates confirm, whose enablement depends
            // on the code length.
            override fun afterTextChanged(s: Editable?) {
                clearSmsError()
                renderSmsDialogState()
            }
        })
        binding.accountCancellationSmsConfirm.noDoubleClickListener(OnboardingViewListener(2, this, binding)::invoke)

        smsDialog = AlertDialog.Builder(this)
            .setView(binding.root)
            .create()
            .apply {
                // The dialog cannot be cancelled by back or by an outside touch, so it only closes
                // through dismissSmsDialog paths, which apply the policy and the cleanup.
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                setOnDismissListener(DialogDismissDispatcher(2, this, this@AccountCancellationActivity))
                show()
            }
        renderSmsDialogState()
    }

    private fun closeSmsDialog() {
        if (AccountCancellationFlowPolicy.canCloseSmsDialog(cancellationBusy())) {
            dismissSmsDialog(cancelServerChallenge = true)
        }
    }

    private fun onSmsDialogDismissed(dialog: DialogInterface) {
        // Only the current dialog clears the shared references. A stale dialog's dismissal leaves
        // the newer one untouched.
        if (smsDialog === dialog) {
            stopCountdown()
            smsDialog = null
            smsDialogBinding = null
        }
    }

    /**
     * Resets all SMS state, including stored feedback, so the next dialog starts clean.
     */
    private fun dismissSmsDialog(cancelServerChallenge: Boolean) {
        if (cancelServerChallenge) {
            mModel.cancelAccountCancellationSms()
        }
        stopCountdown()
        smsSending = false
        smsChallengeReady = false
        smsFeedback = null
        val dialog = smsDialog
        // The reference is cleared and the listener removed before dismiss, so
        // onSmsDialogDismissed does not repeat this cleanup for the same dialog.
        smsDialog = null
        smsDialogBinding = null
        dialog?.setOnDismissListener(null)
        dialog?.dismiss()
    }

    private fun sendCancellationSms() {
        if (!AccountCancellationFlowPolicy.canSendSms(
                UserInfoUtil.isLogin(),
                cancellationBusy(),
                smsSending,
                countdownActive
            )
        ) {
            return
        }
        // Marking the send as in progress before the request disables the send button while it
        // runs, through canSendSms.
        smsSending = true
        smsChallengeReady = false
        clearSmsError()
        renderSmsDialogState()
        val request = mModel.sendAccountCancellationSms(AccountCancellationActionAdapter(this, 0)::invoke)
        // A null request means the view model did not start a send, so the in-progress flag is
        // rolled back immediately.
        if (request == null) {
            smsSending = false
            renderSmsDialogState()
        }
    }

    private fun onSmsSendResult(result: Result<SendSmsResponse>) {
        smsSending = false
        result.onSuccess { response ->
            smsChallengeReady = true
            smsFeedback = SmsFeedback(getString(R.string.account_cancellation_sms_sent), false)
            // A missing cooldown falls back to 60 seconds, and startCountdown clamps whatever it
            // receives.
            startCountdown(response.cooldownSeconds ?: DEFAULT_COOLDOWN_SECONDS)
        }.onFailure { error ->
            smsChallengeReady = false
            stopCountdown()
            if (!UserInfoUtil.isLogin()) {
                // A failed send with the login gone leaves the screen, and stores no error text.
                finishForInvalidatedSession()
            } else {
                smsFeedback = SmsFeedback(NetworkErrorFormatter.userMessage(error), true)
            }
        }
        // When stopped, only state is stored here, and onStart draws it later.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            renderSmsFeedback()
            renderSmsDialogState()
        }
    }

    private fun showSmsError(message: String) {
        smsFeedback = SmsFeedback(message, true)
        renderSmsFeedback()
    }

    private fun clearSmsError() {
        smsFeedback = null
        smsDialogBinding?.accountCancellationSmsMessage?.apply {
            text = ""
            visibility = View.GONE
        }
    }

    private fun renderSmsFeedback() {
        val feedback = smsFeedback
        smsDialogBinding?.accountCancellationSmsMessage?.apply {
            // A null feedback hides the message. Otherwise the text color marks error versus
            // information.
            visibility = if (feedback == null) View.GONE else View.VISIBLE
            if (feedback != null) {
                setTextColor(
                    getColor(
                        if (feedback.isError) R.color.lfzx_red else R.color.color_666666
                    )
                )
                text = feedback.message
            } else {
                text = ""
            }
        }
    }

    /**
     * Countdown ticks write their own send label and pass false here, so the generic label does
     * not overwrite the remaining seconds.
     */
    private fun renderSmsDialogState(updateSendButtonText: Boolean = true) {
        val binding = smsDialogBinding ?: return
        val busy = cancellationBusy()
        val closeAllowed = AccountCancellationFlowPolicy.canCloseSmsDialog(busy)
        val sendAllowed = AccountCancellationFlowPolicy.canSendSms(
            UserInfoUtil.isLogin(),
            busy,
            smsSending,
            countdownActive
        )
        val confirmAllowed = AccountCancellationFlowPolicy.canConfirm(
            UserInfoUtil.isLogin(),
            busy,
            smsChallengeReady,
            binding.accountCancellationSmsCode.text?.length ?: 0
        )

        binding.accountCancellationSmsClose.apply {
            isEnabled = closeAllowed
            alpha = if (closeAllowed) 1f else 0.4f
        }
        binding.accountCancellationSmsCode.isEnabled = !busy
        binding.accountCancellationSmsSend.apply {
            isEnabled = sendAllowed
            alpha = if (sendAllowed) 1f else 0.6f
        }
        binding.accountCancellationSmsConfirm.apply {
            isEnabled = confirmAllowed
            alpha = if (confirmAllowed) 1f else 0.46f
            text = getString(
                if (busy) R.string.account_cancellation_submitting
                else R.string.account_cancellation_sms_confirm
            )
        }
        // The label is only picked from the flags when no countdown is running, with sending
        // taking precedence over resend.
        if (updateSendButtonText && !countdownActive) {
            binding.accountCancellationSmsSend.text = getString(
                when {
                    smsSending -> R.string.account_cancellation_sms_sending
                    smsChallengeReady -> R.string.account_cancellation_sms_resend
                    else -> R.string.account_cancellation_sms_get_code
                }
            )
        }
    }

    private fun startCountdown(rawSeconds: Int) {
        // Any earlier timer is cancelled first, so only one countdown ever updates the label.
        stopCountdown()
        // For example, 0 becomes 1, 600 becomes 300, and 60 stays 60, giving a 60000 ms timer that
        // ticks every 1000 ms.
        val seconds = rawSeconds.coerceIn(1, MAX_COOLDOWN_SECONDS)
        countdownActive = true
        countdownTimer = object : CountDownTimer(seconds * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Round up so the label never shows 0 while the timer is still running.
                val remainingSeconds = ((millisUntilFinished + 999L) / 1000L).coerceAtLeast(1L)
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    smsDialogBinding?.accountCancellationSmsSend?.text =
                        getString(
                            R.string.account_cancellation_sms_resend_countdown,
                            remainingSeconds
                        )
                    renderSmsDialogState(updateSendButtonText = false)
                }
            }

            override fun onFinish() {
                // Clearing the flag lets renderSmsDialogState re-enable send and restore the
                // resend label.
                countdownActive = false
                countdownTimer = null
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    renderSmsDialogState()
                }
            }
        }.start()
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            renderSmsDialogState(updateSendButtonText = false)
        }
    }

    private fun stopCountdown() {
        countdownTimer?.cancel()
        countdownTimer = null
        countdownActive = false
    }

    private fun submitCancellation(rawCode: String) {
        // The code is trimmed before its length is checked and before it is sent, so surrounding
        // spaces are not counted.
        val code = rawCode.trim()
        if (!AccountCancellationFlowPolicy.canConfirm(
                UserInfoUtil.isLogin(),
                cancellationBusy(),
                smsChallengeReady,
                code.length
            )
        ) {
            // The message depends on smsChallengeReady: with no code sent yet it asks for a send
            // first, otherwise it asks for the code.
            showSmsError(
                getString(
                    if (smsChallengeReady) R.string.account_cancellation_sms_code_required
                    else R.string.account_cancellation_sms_send_first
                )
            )
            return
        }
        // Busy is set before the request, so both render calls disable every control right away
        // and repeated taps cannot submit twice.
        finalSubmissionStarted = true
        clearSmsError()
        renderPageState()
        renderSmsDialogState()
        mModel.requestAccountCancellation(code)
    }

    data class SmsFeedback(
        val message: String,
        val isError: Boolean
    )

    companion object {
        private const val DEFAULT_COOLDOWN_SECONDS = 60
        private const val MAX_COOLDOWN_SECONDS = 300

        @JvmStatic
        fun handleActivityResult(activity: AccountCancellationActivity, result: ActivityResult) {
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }

        @JvmStatic
        fun onSmsCodeResult(activity: AccountCancellationActivity, result: Any?): Any {
            @Suppress("UNCHECKED_CAST")
            activity.onSmsSendResult(result as Result<SendSmsResponse>)
            return Unit
        }

        @JvmStatic
        fun onCancellationResult(activity: AccountCancellationActivity, result: Any?): Any =
            activity.onSessionChecked(result as Result<*>)

        @JvmStatic
        fun onCancellationStateChanged(
            activity: AccountCancellationActivity,
            state: LinfaViewModel.AccountCancellationState,
        ): Any = activity.onAccountCancellationStateChanged(state)

        @JvmStatic
        fun onBackClick(activity: AccountCancellationActivity, view: View): Any = activity.finishIfAllowed()

        @JvmStatic
        fun onSendSmsClick(activity: AccountCancellationActivity, view: View): Any = activity.sendCancellationSms()

        @JvmStatic
        fun onConfirmClick(activity: AccountCancellationActivity, view: View): Any = activity.closeSmsDialog()

        @JvmStatic
        fun onSmsConfirmClick(
            activity: AccountCancellationActivity,
            binding: DialogAccountCancellationSmsBinding,
            view: View,
        ): Any = activity.submitCancellation(binding.accountCancellationSmsCode.text?.toString().orEmpty())

        @JvmStatic
        fun onCancellationDialogDismissed(
            activity: AccountCancellationActivity,
            dialog: AlertDialog,
            dialogInterface: DialogInterface,
        ) = activity.onSmsDialogDismissed(dialog)

        @JvmStatic
        fun onAgreementCheckedChanged(activity: AccountCancellationActivity, button: CompoundButton, checked: Boolean) {
            activity.renderPageState()
        }

        @JvmStatic
        fun onContinueClick(activity: AccountCancellationActivity, view: View): Any {
            with(activity) {
                if (AccountCancellationFlowPolicy.canContinue(
                        UserInfoUtil.isLogin(),
                        mBinding.accountCancellationAccepted.isChecked,
                        cancellationBusy()
                    )
                ) {
                    showSmsDialog()
                } else if (!mBinding.accountCancellationAccepted.isChecked) {
                    mBinding.accountCancellationInlineMessage.apply {
                        visibility = View.VISIBLE
                        text = getString(R.string.account_cancellation_accept_required)
                    }
                }
            }
            return Unit
        }
    }
}
