package com.dorrorex.framework.feature.auth

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.databinding.ViewDataBinding
import com.dorrorex.framework.R
import com.dorrorex.framework.base.DispatchFunction
import com.dorrorex.framework.base.StaticValueSupplier
import com.dorrorex.framework.databinding.ViewGeetestLanhuAuthBinding
import com.dorrorex.framework.databinding.ViewGeetestOnboardingAuthBinding
import com.dorrorex.framework.feature.runtime.RuntimeLegalDocument
import com.dorrorex.framework.navigation.LegalTestRouter
import com.geetest.onelogin.OneLoginHelper

/**
 * Runs one carrier one-login attempt: checks that the carrier number is available, shows the project's own auth
 * view (view_geetest_lanhu_auth, or view_geetest_onboarding_auth in ONBOARDING_DIALOG mode) with the masked number
 * and the agreement clauses, and hands the carrier token on. Only the first outcome (token, failure, cancel,
 * number unavailable) is reported.
 */
class GeetestOneLoginCoordinator private constructor(
    private val activity: Activity,
    private val appId: String,
    private val legalDocuments: List<RuntimeLegalDocument>,
    private val mode: GeetestOneLoginMode,
    private val mobileAuthorizationPrecheck: Boolean,
    private val onPhoneReady: (String) -> Unit,
    private val onPrecheckResult: (Boolean) -> Unit,
    private val onTokenReady: (String, String, String) -> Unit,
    private val onSdkFailure: (String, String) -> Unit,
    private val onCancelled: (String) -> Unit,
    private val onPhoneUnavailable: () -> Unit,
) {
    /**
     * The helper is resolved on first use: in start, in finish or in a token request.
     */
    @Suppress("UNCHECKED_CAST")
    private val sdk by lazy(StaticValueSupplier(2) as () -> OneLoginHelper)
    /**
     * Every outcome path goes through gate.tryConsume, so at most one of onPhoneUnavailable,
     * onTokenReady, onSdkFailure or onCancelled ever fires.
     */
    private val gate = OneLoginCallbackGate()
    private var dialog: Dialog? = null
    private var agreementCheck: CompoundButton? = null
    private var progress: View? = null
    /**
     * started blocks a second start. finished turns every later SDK callback and outcome into a
     * no-op.
     */
    private var started = false
    private var finished = false

    /** The form of quick consult and the SMS screen. */
    constructor(
        activity: Activity,
        appId: String,
        legalDocuments: List<RuntimeLegalDocument>,
        mode: GeetestOneLoginMode = GeetestOneLoginMode.DEFAULT,
        autoStart: Boolean = false,
        onPhoneValidated: (String) -> Unit = DispatchFunction(2)::invoke,
        onDeviceSecurityPhoneUnavailable: () -> Unit,
        onVerified: (String, String, String) -> Unit,
        onFailed: (String, String) -> Unit,
        onCancelled: (String) -> Unit,
    ) : this(
        activity, appId, legalDocuments, mode, false, onPhoneValidated, DispatchFunction(3)::invoke, onVerified, onFailed,
        onCancelled, onDeviceSecurityPhoneUnavailable,
    ) {
        // With autoStart, the pre-check begins while the coordinator is being built.
        if (autoStart) start()
    }

    /** The form of onboarding. */
    constructor(
        activity: Activity,
        appId: String,
        legalDocuments: List<RuntimeLegalDocument>,
        returnGuideOneAfterLogin: Boolean = false,
        mode: GeetestOneLoginMode = GeetestOneLoginMode.ONBOARDING_DIALOG,
        mobileAuthorizationPrecheck: Boolean = true,
        onPhoneReady: (String) -> Unit,
        onPrecheckResult: (Boolean) -> Unit,
        onTokenReady: (String, String, String) -> Unit,
        onSdkFailure: (String, String) -> Unit,
        onSkipped: () -> Unit,
        onPhoneUnavailable: () -> Unit,
    ) : this(
        activity, appId, legalDocuments, mode, mobileAuthorizationPrecheck, onPhoneReady, onPrecheckResult,
        onTokenReady, onSdkFailure, { onSkipped() }, onPhoneUnavailable,
    )

    fun start() {
        // Each instance makes one attempt. After finish, start does nothing, even if it never ran.
        if (started || finished) return
        started = true
        sdk.init(activity.applicationContext, appId).preGetToken { success, securityPhone, errorCode ->
            if (finished) return@preGetToken
            // The pre-check result is reported, failures included, before the availability branch.
            // This happens only with mobileAuthorizationPrecheck, which the quick-consult form
            // always passes as false.
            if (mobileAuthorizationPrecheck) onPrecheckResult(success)
            // A successful pre-check without a masked number counts as unavailable.
            if (!success || securityPhone.isNullOrBlank()) {
                if (gate.tryConsume()) onPhoneUnavailable()
                return@preGetToken
            }
            onPhoneReady(securityPhone)
            showAuthView(securityPhone)
        }
    }

    fun finish() {
        // This is set first, so SDK callbacks still in flight are dropped.
        finished = true
        sdk.cancel()
        // The listener is detached before dismissing, so nothing is reported as a cancel after
        // finish.
        dialog?.setOnCancelListener(null)
        dialog?.dismiss()
        dialog = null
    }

    private fun showAuthView(securityPhone: String) {
        val onboarding = mode == GeetestOneLoginMode.ONBOARDING_DIALOG
        // Onboarding uses clause set 1 and other modes set 0. If building the clauses throws, the
        // attempt fails with ONE_LOGIN_AGREEMENT_UNAVAILABLE and no view is shown.
        val clauses = runCatching(GeetestOneLoginListInvoker(legalDocuments, if (onboarding) 1 else 0)).getOrElse {
            fail(it.message.orEmpty(), "ONE_LOGIN_AGREEMENT_UNAVAILABLE")
            return
        }
        val layout = RelativeLayout(activity)
        // The tag lets hideHintWhenChecked find the hint from the checkbox's rootView. The hint
        // starts hidden and only a login tap without agreement shows it.
        val hint = TextView(activity).apply {
            text = "请先阅读并同意协议"
            setTextColor(Color.WHITE)
            setBackgroundColor(activity.getColor(R.color.color_000000_70))
            setPadding(24, 12, 24, 12)
            tag = HINT_TAG
            isVisible = false
        }
        val binding: ViewDataBinding
        if (onboarding) {
            val view = ViewGeetestOnboardingAuthBinding.inflate(activity.layoutInflater, layout, false)
            view.onboardingMaskedPhone.text = securityPhone
            view.onboardingClose.setOnClickListener(GeetestCoordinatorViewInvoker(this, 0)::invoke)
            view.onboardingOtherPhone.setOnClickListener(GeetestCoordinatorViewInvoker(this, 1)::invoke)
            view.onboardingLoginButton.setOnClickListener(GeetestAuthButtonClickHandler(view, this, layout, hint, 1)::invoke)
            bindAgreement(view.onboardingAgreementCheck, view.onboardingAgreementText, clauses)
            // Only the onboarding view has a progress view. In other modes progress stays null and
            // requestToken's toggles do nothing.
            progress = view.onboardingLoginProgress
            binding = view
        } else {
            val view = ViewGeetestLanhuAuthBinding.inflate(activity.layoutInflater, layout, false)
            view.lanhuAuthMaskedPhone.text = securityPhone
            view.lanhuAuthBack.setOnClickListener(GeetestCoordinatorViewInvoker(this, 0)::invoke)
            view.lanhuAuthOtherPhone.setOnClickListener(GeetestCoordinatorViewInvoker(this, 1)::invoke)
            view.lanhuAuthLogin.setOnClickListener(GeetestAuthButtonClickHandler(view, this, layout, hint, 0)::invoke)
            bindAgreement(view.lanhuAuthAgreementCheck, view.lanhuAuthAgreementText, clauses)
            binding = view
        }
        layout.addView(binding.root)
        // The hint is added after the auth view, so it is drawn on top of it, centred.
        layout.addView(hint, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { addRule(RelativeLayout.CENTER_IN_PARENT) })
        layout.setOnClickListener(GeetestLayoutClickHandler(layout, hint, this, 0)::invoke)
        hint.setOnClickListener(GeetestLayoutClickHandler(layout, hint, this, 1)::invoke)
        val configuration = activity.resources.configuration
        val density = activity.resources.displayMetrics.density
        // Policy sizes are in dp and are scaled by density below; e.g. 320 dp at density 3.0 gives
        // 960 px. The onboarding dialog ignores the height and wraps its content.
        val width = GeetestOneLoginPolicy.dialogWidthDp(configuration.screenWidthDp, mode)
        val height = GeetestOneLoginPolicy.dialogHeightDp(configuration.screenWidthDp, configuration.screenHeightDp, mode)
        dialog = Dialog(activity).apply {
            setContentView(layout)
            // An outside tap does not close the dialog. Only back, close, other-phone or an
            // outcome does.
            setCanceledOnTouchOutside(false)
            // Back closes the auth view as a cancel, like the SDK's back key (-20301).
            setOnCancelListener { cancel("-20301") }
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window?.setLayout((width * density).toInt(), if (onboarding) ViewGroup.LayoutParams.WRAP_CONTENT else (height * density).toInt())
            window?.setGravity(Gravity.CENTER)
            show()
        }
    }

    private fun bindAgreement(check: CompoundButton, text: TextView, clauses: Any?) {
        agreementCheck = check
        // The listener is called once by hand below, so the login button or hint matches the
        // initial tick before the user touches it.
        check.isChecked = GeetestOneLoginPolicy.protocolInitiallyChecked(mode)
        // 0 when the mode disables login while unticked, 1 when it keeps login enabled and relies
        // on the hint.
        val kind = if (GeetestOneLoginPolicy.shouldDisableLoginButtonWhenUnchecked(mode)) 0 else 1
        val listener = GeetestCheckedChangeListener(kind)
        check.setOnCheckedChangeListener(listener)
        listener.onCheckedChanged(check, check.isChecked)
        val value = SpannableStringBuilder()
        // Groups of four: text before, document title, document url, text after. The carrier's own terms
        // stand in the group that names no document.
        (clauses as List<*>).map { it?.toString().orEmpty() }.chunked(4).forEach { (before, title, url, after) ->
            value.append(before)
            // A blank title after empty leading text shows nothing at all.
            val shown = title.ifBlank { if (before.isEmpty()) "" else activity.getString(R.string.quick_consult_operator_agreement) }
            val start = value.length
            value.append(shown)
            // Only a non-blank url gets a link, and the span covers exactly the shown title.
            if (url.isNotBlank()) {
                value.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        activity.startActivity(LegalTestRouter.legalDocumentIntent(activity, title, url))
                    }
                }, start, value.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            value.append(after)
        }
        text.text = value
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        text.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun requestToken() {
        // The spinner is hidden again in the callback before the finished check, so it never stays
        // on.
        progress?.isVisible = true
        sdk.requestToken { success, processId, token, authCode, errorCode ->
            progress?.isVisible = false
            if (finished) return@requestToken
            // Success needs both processId and token. A missing authCode is passed on as "".
            if (success && !processId.isNullOrBlank() && !token.isNullOrBlank()) {
                if (gate.tryConsume()) onTokenReady(processId, token, authCode.orEmpty())
            } else {
                // Any other result is a failure carrying the SDK's code, or "" when there is none.
                fail("本机号码认证未完成，请使用短信验证码登录。", errorCode.orEmpty())
            }
        }
    }

    private fun fail(message: String, errorCode: String) {
        // fail and cancel detach the cancel listener before dismissing, so a dismiss cannot
        // re-enter cancel.
        dialog?.setOnCancelListener(null)
        dialog?.dismiss()
        if (!finished && gate.tryConsume()) onSdkFailure(message, errorCode)
    }

    private fun cancel(errorCode: String) {
        dialog?.setOnCancelListener(null)
        dialog?.dismiss()
        if (!finished && gate.tryConsume()) onCancelled(errorCode)
    }

    companion object {
        private const val HINT_TAG = "one_login_agreement_hint"

        /** The carrier SDK (here its stand-in). */
        @JvmStatic
        fun createInstance(): OneLoginHelper = OneLoginHelper.with()

        /** Default for a masked-number callback nobody listens to. */
        @JvmStatic
        fun ignoreMaskedNumber(value: String) = Unit

        /** Default for a pre-check callback nobody listens to. */
        @JvmStatic
        fun ignorePreCheck(value: Boolean) = Unit

        /** Login tapped on the full-screen auth view. */
        @JvmStatic
        fun handleLanhuLoginClick(
            binding: ViewGeetestLanhuAuthBinding,
            coordinator: GeetestOneLoginCoordinator,
            layout: RelativeLayout,
            hintView: TextView,
            view: View,
        ): Any = coordinator.login(binding.lanhuAuthAgreementCheck.isChecked, hintView)

        /** Login tapped on the onboarding auth dialog. */
        @JvmStatic
        fun handleOnboardingLoginClick(
            binding: ViewGeetestOnboardingAuthBinding,
            coordinator: GeetestOneLoginCoordinator,
            layout: RelativeLayout,
            hintView: TextView,
            view: View,
        ): Any = coordinator.login(binding.onboardingAgreementCheck.isChecked, hintView)

        /** Modes that disable login until the agreement is ticked. */
        @JvmStatic
        fun enableLoginWhenChecked(button: CompoundButton, checked: Boolean) {
            // The button is looked up by the lanhu id, so in a view without it this does nothing.
            // 0.6 alpha dims the disabled button.
            val login = button.rootView.findViewById<View>(R.id.lanhuAuthLogin) ?: return
            login.isEnabled = checked
            login.alpha = if (checked) 1f else 0.6f
        }

        /** Modes that keep login enabled and show a hint instead: ticking hides the hint. */
        @JvmStatic
        fun hideHintWhenChecked(button: CompoundButton, checked: Boolean) {
            // This only hides the hint. Unticking never shows it again; only a login tap does.
            if (checked) button.rootView.findViewWithTag<View>(HINT_TAG)?.isVisible = false
        }

        /** Back or close: the user cancelled (-20302). */
        @JvmStatic
        fun handleCloseClick(coordinator: GeetestOneLoginCoordinator, view: View): Any = coordinator.cancel("-20302")

        /** "Other phone": switch to SMS (-20303). */
        @JvmStatic
        fun handleOtherPhoneClick(coordinator: GeetestOneLoginCoordinator, view: View): Any =
            coordinator.fail("请使用短信验证码登录其他手机号。", "-20303")

        /** A tap beside the hint hides it. */
        @JvmStatic
        fun handleLayoutClick(layout: RelativeLayout, hintView: TextView, coordinator: GeetestOneLoginCoordinator, view: View): Any {
            hintView.isVisible = false
            return Unit
        }

        /** A tap on the hint hides it. */
        @JvmStatic
        fun handleHintClick(layout: RelativeLayout, hintView: TextView, coordinator: GeetestOneLoginCoordinator, view: View): Any {
            hintView.isVisible = false
            return Unit
        }

        @JvmStatic
        fun privacyClauses(items: List<RuntimeLegalDocument>): List<String> = GeetestOneLoginPolicy.privacyClauses(items)

        @JvmStatic
        fun falinPrivacyClauses(items: List<RuntimeLegalDocument>): List<String> = GeetestOneLoginPolicy.falinPrivacyClauses(items)
    }

    private fun login(agreed: Boolean, hintView: TextView) {
        // An unticked agreement shows the hint and requests no token.
        if (!agreed) {
            hintView.isVisible = true
            return
        }
        hintView.isVisible = false
        requestToken()
    }
}
