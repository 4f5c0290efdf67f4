/*
 * Drives a two-step phone-number login form: the first press of the submit button checks the
 * number and consent, reveals the code row and requests an SMS, and later presses send the number
 * and code to the view model for login. Click listeners and view-model callbacks are
 * NativeSmsLoginFormDispatcher instances built with this controller and a number, while the
 * companion's handle functions hold the click and result logic and take the controller as a
 * parameter. The countdown timer and the two request jobs are the only mutable fields, and dispose
 * cancels all three. Errors and notices share one message view, which any edit to either field
 * clears.
 */
package com.dorrorex.framework.feature.auth

import android.graphics.Color
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.dorrorex.framework.R
import com.dorrorex.framework.extension.noDoubleClickListener
import com.dorrorex.framework.feature.consult.LinfaViewModel
import com.dorrorex.framework.feature.consult.SendSmsResponse
import com.dorrorex.framework.feature.runtime.BehaviorEventType
import com.dorrorex.framework.feature.runtime.BehaviorStatistics
import kotlinx.coroutines.Job

internal class NativeSmsLoginFormController(
  root: View,
  private val lifecycleOwner: LifecycleOwner,
  private val viewModel: LinfaViewModel,
  private val onClose: () -> Unit,
  private val onOneLogin: () -> Unit,
  private val onAgreementClick: (String) -> Unit,
  private val quickConsultPhoneVerify: Boolean,
  private val onSuccess: () -> Unit,
) {
  private val phone: EditText = root.findViewById(R.id.loginPhone)
  private val code: EditText = root.findViewById(R.id.loginCode)
  private val codeStage: LinearLayout = root.findViewById(R.id.loginCodeStage)
  private val consent: CheckBox = root.findViewById(R.id.loginConsent)
  private val message: TextView = root.findViewById(R.id.loginMessage)
  private val sendCode: TextView = root.findViewById(R.id.loginSendCode)
  private val submit: TextView = root.findViewById(R.id.loginSubmit)
  private val oneLogin: TextView = root.findViewById(R.id.loginOneLogin)
  private val smsDivider: TextView = root.findViewById(R.id.loginSmsDivider)
  /**
   * Runs the resend lockout after a code is sent; it is kept so a new send, a successful login or
   * dispose can cancel it.
   */
  private var timer: CountDownTimer? = null
  /**
   * Pending requests: each is cancelled before a new one starts and set to null when its result
   * arrives, so at most one of each runs from this controller.
   */
  private var smsJob: Job? = null
  private var loginJob: Job? = null

  init {
    // This only picks the keyboard and does not stop spaces or symbols, which is why every check
    // strips non-digits before counting.
    phone.inputType = InputType.TYPE_CLASS_PHONE
    configureAgreementText()
    // Editing either field hides any message, so an error never stays beside input it no longer
    // describes.
    phone.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(value: CharSequence?, start: Int, count: Int, after: Int) = Unit

      override fun onTextChanged(value: CharSequence?, start: Int, before: Int, count: Int) = Unit

      override fun afterTextChanged(value: Editable?) {
        clearMessage()
      }
    })
    code.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(value: CharSequence?, start: Int, count: Int, after: Int) = Unit

      override fun onTextChanged(value: CharSequence?, start: Int, before: Int, count: Int) = Unit

      override fun afterTextChanged(value: Editable?) {
        clearMessage()
      }
    })
    // Every click listener and request callback gets its own dispatcher, each with a different
    // number (0 to 5 across this class).
    root.findViewById<View>(R.id.loginClose).noDoubleClickListener(NativeSmsLoginFormDispatcher(this, 1)::invoke)
    sendCode.noDoubleClickListener(NativeSmsLoginFormDispatcher(this, 2)::invoke)
    submit.noDoubleClickListener(NativeSmsLoginFormDispatcher(this, 3)::invoke)
    oneLogin.noDoubleClickListener(NativeSmsLoginFormDispatcher(this, 4)::invoke)
  }

  /**
   * The divider is hidden together with the button, so no separator is left once the one-login
   * option is gone.
   */
  fun configureOneLogin(available: Boolean) {
    oneLogin.isVisible = available
    smsDivider.isVisible = available
    oneLogin.isEnabled = available
    oneLogin.alpha = if (available) 1f else 0.6f
  }

  /**
   * Disabled while loading, so a second tap cannot start another attempt; ending the load restores
   * the idle label and full opacity.
   */
  fun setOneLoginLoading(loading: Boolean) {
    oneLogin.isEnabled = !loading
    oneLogin.text = if (loading) "正在拉起本机号码认证" else "本机号码一键登录"
    oneLogin.alpha = if (loading) 0.6f else 1f
  }

  fun setConsentChecked(checked: Boolean) {
    consent.isChecked = checked
  }

  /**
   * The message stays in red until the next edit or clearMessage; the code-sent notice reuses this
   * view in grey.
   */
  fun showError(value: String) {
    message.isVisible = true
    message.setTextColor(Color.rgb(198, 63, 53))
    message.text = value
  }

  /**
   * The policy returns false for ONE_LOGIN_FAILURE, so this branch choice ends with the message
   * view cleared and a short toast; blank input becomes the policy's default text.
   */
  fun showTransientOneLoginError(value: String) {
    val fallback = NativeSmsLoginMessagePolicy.oneLoginFallback(value)
    val shouldPersist = NativeSmsLoginMessagePolicy.shouldPersist(
      NativeSmsLoginMessagePolicy.Source.ONE_LOGIN_FAILURE,
    )
    if (shouldPersist) {
      showError(fallback)
    } else {
      clearMessage()
      Toast.makeText(message.context, fallback, Toast.LENGTH_SHORT).show()
    }
  }

  /**
   * Also drops the references, so a second call finds nothing left to cancel.
   */
  fun dispose() {
    timer?.cancel()
    timer = null
    smsJob?.cancel()
    smsJob = null
    loginJob?.cancel()
    loginJob = null
  }

  /**
   * Non-digits are stripped first, so "138 0013 8000" passes with 11 digits while "+86
   * 13800138000" gives 13 and is rejected. Consent is checked here, before any SMS is sent.
   */
  private fun advanceToCode() {
    val value = phone.text?.toString().orEmpty().filter(Char::isDigit)
    if (value.length != 11) {
      showError("请输入 11 位手机号。")
      return
    }
    if (!consent.isChecked) {
      showError("请先阅读并同意用户协议和隐私政策。")
      return
    }
    codeStage.isVisible = true
    submit.text = "立即登录"
    // Sends at once without recording the send-code click event; only the send-code button records
    // that event.
    sendCode()
    code.requestFocus()
  }

  /**
   * Rechecks the number because it may have changed since advanceToCode. The button stays disabled
   * until the result arrives, so repeated taps cannot queue requests.
   */
  private fun sendCode() {
    val value = phone.text?.toString().orEmpty().filter(Char::isDigit)
    if (value.length != 11) {
      showError("请输入 11 位手机号。")
      return
    }
    setSendCodeEnabled(false, "发送中")
    smsJob?.cancel()
    smsJob = viewModel.sendSms(value, NativeSmsLoginFormDispatcher(this, 0)::invoke)
  }

  /**
   * The click is recorded before validation, so rejected attempts are counted too. The checks run
   * as number, code, then consent, and only the first failure is shown.
   */
  private fun login() {
    recordSmsClick(
      eventName = BehaviorEventType.LOGIN_PHONE_CLICK,
      quickConsultEventName = BehaviorEventType.QUICK_CONSULT_PHONE_LOGIN_CLICK,
    )
    val value = phone.text?.toString().orEmpty().filter(Char::isDigit)
    val smsCode = code.text?.toString()?.trim().orEmpty()
    when {
      value.length != 11 -> showError("请输入 11 位手机号。")
      smsCode.isBlank() -> showError("请输入验证码。")
      !consent.isChecked -> showError("请先同意用户协议、隐私政策和数据使用说明。")
      else -> {
        // Stays disabled until handleLoginResult enables it again.
        submit.isEnabled = false
        submit.text = "登录中…"
        loginJob?.cancel()
        loginJob = viewModel.login(value, smsCode, NativeSmsLoginFormDispatcher(this, 5)::invoke)
      }
    }
  }

  /**
   * eventName is always recorded; the quick-consult event is added only for forms opened with
   * quickConsultPhoneVerify.
   */
  private fun recordSmsClick(
    eventName: BehaviorEventType,
    quickConsultEventName: BehaviorEventType,
  ) {
    BehaviorStatistics.record(eventName)
    if (quickConsultPhoneVerify) {
      BehaviorStatistics.record(quickConsultEventName)
    }
  }

  private fun setSendCodeEnabled(enabled: Boolean, label: String) {
    sendCode.isEnabled = enabled
    sendCode.text = label
    sendCode.alpha = if (enabled) 1f else 0.6f
  }

  /**
   * Counts down 60 seconds in 1-second steps; a tick with 45_300 ms left shows 45 by integer
   * division. Cancelling any earlier timer first keeps two countdowns from writing to the same
   * label.
   */
  private fun startCountdown() {
    timer?.cancel()
    timer = object : CountDownTimer(60_000L, 1_000L) {
      override fun onTick(millisUntilFinished: Long) {
        setSendCodeEnabled(false, "${millisUntilFinished / 1000}s后重新发送")
      }

      override fun onFinish() {
        setSendCodeEnabled(true, "获取验证码")
      }
    }.start()
  }

  private fun friendlyMessage(error: Throwable): String {
    return NativeSmsLoginMessagePolicy.requestFailure(error)
  }

  /**
   * isGone also removes the view from layout, so no empty gap stays behind.
   */
  private fun clearMessage() {
    message.text = ""
    message.isGone = true
  }

  /**
   * Builds prefix, user-agreement link, joiner text, privacy link and suffix from resources.
   * LinkMovementMethod lets the ClickableSpans receive taps, and the transparent highlight avoids
   * a coloured box on press.
   */
  private fun configureAgreementText() {
    val context = consent.context
    val value = SpannableStringBuilder()
    value.append(context.getString(R.string.native_sms_login_agreement_prefix))
    value.appendAgreementLink(
      context.getString(R.string.native_sms_login_user_agreement),
      USER_AGREEMENT,
    )
    value.append(context.getString(R.string.native_sms_login_agreement_joiner))
    value.appendAgreementLink(
      context.getString(R.string.native_sms_login_privacy_policy),
      PRIVACY_POLICY,
    )
    value.append(context.getString(R.string.native_sms_login_agreement_suffix))
    consent.text = value
    consent.movementMethod = LinkMovementMethod.getInstance()
    consent.highlightColor = Color.TRANSPARENT
    consent.linksClickable = true
  }

  private fun SpannableStringBuilder.appendAgreementLink(value: String, documentType: String) {
    // start is taken before appending, so the span covers exactly the new text, joiners included;
    // SPAN_EXCLUSIVE_EXCLUSIVE keeps the suffix appended later out of the link.
    val start = length
    append(value.withWordJoiners())
    setSpan(
      object : ClickableSpan() {
        override fun onClick(widget: View) {
          // Captured before onAgreementClick runs, which may open another screen.
          val checkedBeforeRedirect = consent.isChecked
          onAgreementClick(documentType)
          // Posted so it runs after the current touch has been handled, setting the final checked
          // state from the captured one after any toggle the same tap caused.
          consent.post {
            consent.isChecked = NativeSmsLoginConsentPolicy.checkedAfterAgreementLinkClick(
              checkedBeforeRedirect,
            )
          }
        }

        // Draws the link in the primary colour without an underline.
        override fun updateDrawState(paint: TextPaint) {
          paint.color = consent.context.getColor(R.color.onboarding_primary)
          paint.isUnderlineText = false
        }
      },
      start,
      length,
      Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
    )
  }

  // Puts a word joiner between characters so the link text is not broken across lines.
  private fun String.withWordJoiners(): String {
    // For "Terms" this yields T, joiner, e, joiner and so on: four joiners between five
    // characters, none before the first or after the last.
    return buildString {
      toCharArray().forEachIndexed { index, character ->
        if (index > 0) append(WORD_JOINER)
        append(character)
      }
    }
  }

  companion object {
    @JvmStatic
    fun handleCloseClick(controller: NativeSmsLoginFormController, view: View): Any = controller.onClose()

    @JvmStatic
    fun handleSendCodeClick(controller: NativeSmsLoginFormController, view: View): Any = with(controller) {
      recordSmsClick(
        eventName = BehaviorEventType.LOGIN_SMS_CODE_CLICK,
        quickConsultEventName = BehaviorEventType.QUICK_CONSULT_SMS_CODE_CLICK,
      )
      sendCode()
    }

    @JvmStatic
    fun handleLoginClick(controller: NativeSmsLoginFormController, view: View): Any = with(controller) {
      // The code row's visibility is the stage flag: hidden means this press validates and sends
      // the code, shown means it logs in.
      if (codeStage.isVisible) {
        login()
      } else {
        advanceToCode()
      }
    }

    @JvmStatic
    fun handleOneLoginClick(controller: NativeSmsLoginFormController, view: View): Any = with(controller) {
      // One-tap login also needs consent, though it skips the phone-number check.
      if (!consent.isChecked) {
        showError("请先同意用户协议和隐私政策。")
      } else {
        onOneLogin()
      }
    }

    /** [value] is the boxed Result<SendSmsResponse> that LinfaViewModel.sendSms hands back. */
    @JvmStatic
    fun handleSendCodeResult(controller: NativeSmsLoginFormController, value: Any?): Any = with(controller) {
      @Suppress("UNCHECKED_CAST")
      val result = value as Result<SendSmsResponse>
      // Cleared first because the request has finished, so dispose has nothing left to cancel for
      // it.
      smsJob = null
      // Callbacks that land after the screen has stopped show no message, so no text changes while
      // it is not visible; the button still leaves its sending label: a sent code starts the
      // countdown and a failure enables it again.
      if (!lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
        if (result.isSuccess) startCountdown() else setSendCodeEnabled(true, "获取验证码")
        return@with Unit
      }
      result.onSuccess { response ->
        val exposeStub = NativeSmsLoginMessagePolicy.shouldExposeDevStub(
          isDebugBuild = false,
          serverDevStub = response.devStub,
        )
        message.isVisible = true
        message.setTextColor(message.context.getColor(R.color.color_666666))
        message.text = if (exposeStub) "验证码已发送，本地测试可输入 9999。" else "验证码已发送，请查看短信。"
        // Fills the field only while it is empty, so a code the user typed is never overwritten.
        if (exposeStub && code.text.isNullOrBlank()) {
          code.setText("9999")
        }
        startCountdown()
      }.onFailure { error ->
        setSendCodeEnabled(true, "获取验证码")
        showError(friendlyMessage(error))
      }
    }

    /** [value] is the boxed Result<Unit> that LinfaViewModel.login hands back. */
    @JvmStatic
    fun handleLoginResult(controller: NativeSmsLoginFormController, value: Any?): Any = with(controller) {
      @Suppress("UNCHECKED_CAST")
      val result = value as Result<Unit>
      // The button is restored before the lifecycle check, so it is usable on return even when a
      // failure was not shown.
      loginJob = null
      submit.isEnabled = true
      submit.text = "立即登录"
      // A failure that lands after the screen has stopped is not shown; a success still completes
      // the login.
      if (result.isFailure && !lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return@with Unit
      result.onSuccess {
        // Stops the countdown before handing control to onSuccess.
        timer?.cancel()
        onSuccess()
      }.onFailure { error ->
        showError(friendlyMessage(error))
      }
    }

    /**
     * U+2060, a zero-width character that forbids a line break between its neighbours.
     */
    const val WORD_JOINER = '\u2060'
    /**
     * Passed to onAgreementClick to name which document was tapped.
     */
    const val USER_AGREEMENT = "USER_AGREEMENT"
    const val PRIVACY_POLICY = "PRIVACY_POLICY"
  }
}
