package com.dorrorex.framework.ui

import android.app.Activity
import android.view.View
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.dorrorex.framework.R
import com.dorrorex.framework.base.BaseActivity
import com.dorrorex.framework.base.CommonViewModel
import com.dorrorex.framework.databinding.ActivityNativeSmsLoginBinding
import com.dorrorex.framework.feature.auth.GeetestOneLoginCoordinator
import com.dorrorex.framework.feature.auth.GeetestOneLoginMode
import com.dorrorex.framework.feature.auth.NativeSmsLoginFormController
import com.dorrorex.framework.feature.auth.NativeSmsLoginMessagePolicy
import com.dorrorex.framework.feature.consult.LinfaViewModel
import com.dorrorex.framework.feature.runtime.AppRuntimeSnapshot
import com.dorrorex.framework.feature.runtime.LegalDocumentCatalog
import com.dorrorex.framework.navigation.LegalTestRouter

/**
 * Phone and SMS-code login, with the carrier one-tap login above it when the runtime config enables it. A login by
 * either way finishes with RESULT_OK; leaving without one gives RESULT_CANCELED.
 */
class NativeSmsLoginActivity : BaseActivity<ActivityNativeSmsLoginBinding, CommonViewModel>() {

    @Suppress("UNCHECKED_CAST")
    private val authModel by lazy(NativeSmsLoginSupplier(this, 0) as () -> LinfaViewModel)

    @Suppress("UNCHECKED_CAST")
    private val loginDelegate by lazy(NativeSmsLoginSupplier(this, 2) as () -> NativeSmsLoginFormController)

    private var runtimeSnapshot: AppRuntimeSnapshot? = null
    private var oneLoginCoordinator: GeetestOneLoginCoordinator? = null
    /**
     * Taken from the intent. It is cleared the first time a snapshot makes one-tap login
     * available, so later snapshots do not start it again.
     */
    private var oneLoginRequested = false

    private val source: String
        get() = intent.getStringExtra(LegalTestRouter.EXTRA_LOGIN_SOURCE).orEmpty()

    override fun getLayout(): Int = R.layout.activity_native_sms_login

    override fun injectVm(): Class<CommonViewModel> = CommonViewModel::class.java

    override fun isNeedPtMode(): Boolean = false

    override fun setImmersionBar(): Boolean = true

    override fun initView() {
        ViewCompat.setOnApplyWindowInsetsListener(mBinding.nativeLoginRoot, MultiInterfaceAdapter(0))
        // Profile's login opens this screen asking for one-tap login first; it starts once the runtime config says
        // one-tap login is available.
        oneLoginRequested = intent.getBooleanExtra(LegalTestRouter.EXTRA_FORCE_AGREEMENT, false)
        // One-tap login stays off until a runtime snapshot shows it is available.
        loginDelegate.configureOneLogin(false)
    }

    override fun initViewModel() {
        // Observed before the load is requested, so the snapshot it produces is delivered here.
        authModel.runtimeSnapshot.observe(this, NativeSmsLoginAdapter(this, 2)::invoke)
        authModel.loadRuntimeConfig()
    }

    override fun onDestroy() {
        loginDelegate.dispose()
        // isDestroyed is already true while onDestroy runs, so this only releases the coordinator
        // and leaves the form alone.
        finishOneLogin()
        super.onDestroy()
    }

    private fun startOneLogin() {
        val snapshot = runtimeSnapshot
        val config = snapshot?.config?.oneLogin
        // Same availability test as handleRuntimeSnapshot. A missing snapshot, a disabled config
        // or a blank appId falls back to the SMS form with a message.
        if (snapshot == null || config == null || !config.enabled || config.appId.isBlank()) {
            onOneLoginUnavailable(this)
            return
        }
        loginDelegate.setOneLoginLoading(true)
        // Only one coordinator is live at a time. A repeated start finishes the previous one
        // before replacing it.
        oneLoginCoordinator?.finish()
        oneLoginCoordinator = GeetestOneLoginCoordinator(
            activity = this,
            appId = config.appId,
            legalDocuments = snapshot.config.legalDocuments,
            mode = if (source == PROFILE_ONE_LOGIN) GeetestOneLoginMode.PROFILE_DIALOG else GeetestOneLoginMode.DEFAULT,
            autoStart = true,
            onPhoneValidated = NativeSmsLoginAdapter(this, 1)::invoke,
            onDeviceSecurityPhoneUnavailable = NativeSmsLoginSupplier(this, 1)::invoke,
            onVerified = ActivityTripleFunction(this, 1)::invoke,
            onFailed = DispatchingFunction(1, this)::invoke,
            // Cancelling leaves the SMS form as it is.
            onCancelled = { finishOneLogin() },
        )
    }

    private fun finishOneLogin() {
        oneLoginCoordinator?.finish()
        oneLoginCoordinator = null
        // Also called from onDestroy, when the form must not be touched.
        if (!isDestroyed) loginDelegate.setOneLoginLoading(false)
    }

    private fun openAgreement(type: String) {
        // Documents come from the runtime config. Before a snapshot arrives, an empty list is
        // searched.
        val document = LegalDocumentCatalog.find(type, runtimeSnapshot?.config?.legalDocuments.orEmpty())
        if (document == null) {
            Toast.makeText(this, "协议内容暂未配置，请稍后再试。", Toast.LENGTH_SHORT).show()
            return
        }
        startActivity(LegalTestRouter.legalDocumentIntent(this, document.title, document.url))
    }

    private fun completeLogin() {
        // This is the only place that sets RESULT_OK. Any other way out keeps the default
        // RESULT_CANCELED.
        setResult(Activity.RESULT_OK)
        finish()
    }

    companion object {
        private const val PROFILE_ONE_LOGIN = "profile_one_login"
        private const val QUICK_CONSULT_PHONE_VERIFY = "quick_consult_phone_verify"

        @JvmStatic
        fun createAuthModel(activity: NativeSmsLoginActivity): LinfaViewModel =
            ViewModelProvider(activity)[LinfaViewModel::class.java]

        @JvmStatic
        fun createLoginDelegate(activity: NativeSmsLoginActivity): Any = with(activity) {
            NativeSmsLoginFormController(
                root = mBinding.root,
                lifecycleOwner = this,
                viewModel = authModel,
                onClose = activity::finish,
                onOneLogin = activity::startOneLogin,
                onAgreementClick = activity::openAgreement,
                quickConsultPhoneVerify = source == QUICK_CONSULT_PHONE_VERIFY,
                onSuccess = activity::completeLogin,
            )
        }

        @JvmStatic
        fun applyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat =
            SplashActivity.applyWindowInsets(view, insets)

        @JvmStatic
        fun handleRuntimeSnapshot(activity: NativeSmsLoginActivity, snapshot: AppRuntimeSnapshot?): Any = with(activity) {
            // Kept even when null, so a later startOneLogin treats one-tap login as unavailable.
            runtimeSnapshot = snapshot
            val config = snapshot?.config?.oneLogin
            val available = config != null && config.enabled && config.appId.isNotBlank()
            loginDelegate.configureOneLogin(available)
            if (available && oneLoginRequested) {
                oneLoginRequested = false
                startOneLogin()
            }
            Unit
        }

        /** The carrier number is ready and the auth view shows it. */
        @JvmStatic
        fun handleMaskedPhone(activity: NativeSmsLoginActivity, maskedPhone: String): Any =
            activity.loginDelegate.setOneLoginLoading(false)

        @JvmStatic
        fun onOneLoginUnavailable(activity: NativeSmsLoginActivity): Any = with(activity) {
            finishOneLogin()
            loginDelegate.showTransientOneLoginError("无法获取本机号码，请使用短信验证码登录。")
        }

        @JvmStatic
        fun onOneLoginVerified(activity: NativeSmsLoginActivity, processId: String, token: String, authCode: String): Any =
            activity.authModel.oneLogin(processId, token, authCode, done = NativeSmsLoginAdapter(activity, 0)::invoke)

        /** [value] is the boxed Result<Unit> of LinfaViewModel.oneLogin. */
        @JvmStatic
        fun handleOneLoginResult(activity: NativeSmsLoginActivity, value: Any?): Any = with(activity) {
            // The coordinator is released before the result is looked at, on success and on
            // failure alike.
            finishOneLogin()
            @Suppress("UNCHECKED_CAST")
            val result = value as Result<Unit>
            // A failure that lands after the screen has stopped is not shown; a success still
            // completes the login.
            if (result.isFailure && !lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return@with Unit
            result
                .onSuccess { completeLogin() }
                .onFailure { loginDelegate.showTransientOneLoginError(NativeSmsLoginMessagePolicy.requestFailure(it)) }
        }

        /** The one-tap login failed or the user chose another phone: the SMS form stays. */
        @JvmStatic
        fun onOneLoginFailed(activity: NativeSmsLoginActivity, message: String, errorCode: String): Any = with(activity) {
            finishOneLogin()
            loginDelegate.showTransientOneLoginError(message)
        }
    }
}
