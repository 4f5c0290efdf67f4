package com.dorrorex.framework.ui

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.dorrorex.framework.R
import com.dorrorex.framework.databinding.ActivitySplashBinding
import com.dorrorex.framework.dialog.BrandedStartupPrivacyDialog
import com.dorrorex.framework.dialog.PrivacyPolicyConfirmDialog
import com.dorrorex.framework.dialog.PrivacyPolicyDialog
import com.dorrorex.framework.feature.onboarding.OnboardingStateStore
import com.dorrorex.framework.feature.runtime.AcquisitionConsentRepository
import com.dorrorex.framework.feature.runtime.AcquisitionConsentStore
import com.dorrorex.framework.feature.runtime.AppRuntimeRepository
import com.dorrorex.framework.feature.runtime.AttributionIdentifierStore
import com.dorrorex.framework.feature.runtime.BehaviorStatistics
import com.dorrorex.framework.feature.runtime.LegalDocumentCatalog
import com.dorrorex.framework.feature.runtime.StartupStatistics
import com.dorrorex.framework.feature.runtime.StartupStatisticsDisclosureStore
import com.dorrorex.framework.navigation.LegalTestRouter
import com.dorrorex.framework.util.CoroutineUtil
import com.dorrorex.framework.util.RequestIds
import com.dorrorex.framework.util.UserInfoUtil
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The launcher. It asks for the privacy agreement (refusing leads to the exit confirmation), then for
 * the statistics disclosure while that is undecided, grants the initial acquisition consent, takes
 * the attribution start decision, starts the runtime and goes on to onboarding or home.
 */
class SplashActivity : AppCompatActivity() {
    private lateinit var binding: ActivitySplashBinding
    /**
     * Both dialogs are shown on this activity and dismissed in onDestroy.
     */
    private val privacyDialog = PrivacyPolicyDialog()
    private val privacyConfirmDialog = PrivacyPolicyConfirmDialog()
    private var permissionResult: CompletableDeferred<Boolean>? = null
    /**
     * Registered in a property initializer because registerForActivityResult must run before the
     * activity is started.
     */
    private val permissionLauncher = registerForActivityResult(RequestPermission(), ActivityResultInstanceAdapter(5, this)::onActivityResult)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_splash)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, MultiInterfaceAdapter(1))
        privacyDialog.setUserAgreementAction(SplashSupplier(this, 11)::invoke)
            .setPrivacyPolicyAction(SplashSupplier(this, 0)::invoke)
            .setAgreeAction(SplashSupplier(this, 1)::invoke)
            .setDeclineAction { privacyConfirmDialog.show(this) }
        // "Go agree" asks again; "exit" leaves the app without agreeing.
        privacyConfirmDialog.setUserAgreementAction(SplashSupplier(this, 9)::invoke)
            .setPrivacyPolicyAction(SplashSupplier(this, 10)::invoke)
            .setAgreeAction { privacyDialog.show(this) }
            .setExitAction { finishAffinity() }
        // An agreement already stored skips the privacy dialog and goes straight to the consent
        // and disclosure steps.
        if (UserInfoUtil.getPrivacyAgreement()) afterPrivacyAgreement() else privacyDialog.show(this)
    }

    override fun onDestroy() {
        privacyDialog.dismiss()
        privacyConfirmDialog.dismiss()
        super.onDestroy()
    }

    /** The first-run acquisition grant comes first: the disclosure is asked only under a granted consent. */
    private fun afterPrivacyAgreement() {
        // Must run before the status is read, so that a first run sees the granted consent.
        AcquisitionConsentStore.chooseInitialGrantIfUnconfirmed()
        val status = AcquisitionConsentStore.state().status
        if (StartupStatisticsDisclosureStore.needsConfirmation(UserInfoUtil.getPrivacyAgreement(), status)) {
            showStatisticsDisclosure()
        } else {
            startRuntime()
        }
    }

    private fun showStatisticsDisclosure() {
        BrandedStartupPrivacyDialog.create(
            this,
            R.string.startup_statistics_title,
            R.string.startup_statistics_message,
            R.string.startup_statistics_accept,
            R.string.startup_statistics_decline,
            SplashSupplier(this, 5)::invoke,
            SplashSupplier(this, 6)::invoke,
            SplashSupplier(this, 7)::invoke,
            SplashSupplier(this, 8)::invoke,
        ).show()
    }

    /** A choice that could not be saved is asked again. */
    private fun chooseStatistics(status: String, next: Int) {
        runCatching { StartupStatisticsDisclosureStore.choose(status) }
            .onSuccess { binding.root.post(SplashSupplier(this, next)::invoke) }
            .onFailure {
                Toast.makeText(this, it.message.orEmpty(), Toast.LENGTH_SHORT).show()
                showStatisticsDisclosure()
            }
    }

    /**
     * The network part runs in the process scope and goes on after the splash has moved on; the
     * splash waits for it at most [RUNTIME_WAIT_MS].
     */
    private fun startRuntime() {
        // Decided synchronously, before any startup coroutine runs.
        AttributionIdentifierStore.requireStartupDecision(this)
        lifecycleScope.launch {
            // May suspend until the phone-state permission dialog is answered.
            AttributionIdentifierStore.prepareStartup(this@SplashActivity, ::requestPhonePermission)
            val runtime = CompletableDeferred<Unit>()
            // The finally ends the wait as soon as the work stops, even if a step throws, instead
            // of running into the timeout.
            CoroutineUtil.executeTask {
                try {
                    AppRuntimeRepository.initialize()
                    AcquisitionConsentRepository.synchronize()
                    StartupStatistics.onStartupEntered(RequestIds.create())
                    BehaviorStatistics.requestRefresh()
                } finally {
                    runtime.complete(Unit)
                }
            }
            // After 3,000 ms the splash moves on whether or not the runtime is ready. A timeout is
            // not treated as a failure.
            withTimeoutOrNull(RUNTIME_WAIT_MS) { runtime.await() }
            binding.root.post(SplashRunnable(this@SplashActivity, if (OnboardingStateStore.isCompleted()) 0 else 1))
        }
    }

    private suspend fun requestPhonePermission(): Boolean = withContext(Dispatchers.Main) {
        // Stored before launching, so the result callback completes this request. A newer request
        // replaces an older pending one.
        CompletableDeferred<Boolean>().also {
            permissionResult = it
            permissionLauncher.launch(Manifest.permission.READ_PHONE_STATE)
        }
    }.await()

    private fun openDocument(type: String): Any {
        val document = LegalDocumentCatalog.find(type) ?: return Unit
        return startActivity(LegalTestRouter.legalDocumentIntent(this, document.title, document.url))
    }

    companion object {
        private const val RUNTIME_WAIT_MS = 3_000L

        @JvmStatic
        fun openUserAgreementFromAgreement(activity: SplashActivity): Any =
            activity.openDocument(LegalDocumentCatalog.USER_AGREEMENT)

        @JvmStatic
        fun openPrivacyPolicyFromAgreement(activity: SplashActivity): Any =
            activity.openDocument(LegalDocumentCatalog.PRIVACY_POLICY)

        @JvmStatic
        fun openUserAgreementFromDecline(activity: SplashActivity): Any =
            activity.openDocument(LegalDocumentCatalog.USER_AGREEMENT)

        @JvmStatic
        fun openPrivacyPolicyFromDecline(activity: SplashActivity): Any =
            activity.openDocument(LegalDocumentCatalog.PRIVACY_POLICY)

        @JvmStatic
        fun openUserAgreementFromStatistics(activity: SplashActivity): Any =
            activity.openDocument(LegalDocumentCatalog.USER_AGREEMENT)

        @JvmStatic
        fun openPrivacyPolicyFromStatistics(activity: SplashActivity): Any =
            activity.openDocument(LegalDocumentCatalog.PRIVACY_POLICY)

        /** The dialog is already gone; the next step is posted so that it starts after the dismissal. */
        @JvmStatic
        fun acceptPrivacyAgreement(activity: SplashActivity): Any {
            UserInfoUtil.setPrivacyAgreement(true)
            return activity.binding.root.post(SplashSupplier(activity, 2)::invoke)
        }

        @JvmStatic
        fun postDestinationAfterPrivacyAgreement(activity: SplashActivity): Any = activity.afterPrivacyAgreement()

        @JvmStatic
        fun acceptStatisticsPolicy(activity: SplashActivity): Any = activity.chooseStatistics("ACCEPTED", 4)

        @JvmStatic
        fun declineStatisticsPolicy(activity: SplashActivity): Any = activity.chooseStatistics("DECLINED", 3)

        @JvmStatic
        fun postDestinationAfterStatisticsAccept(activity: SplashActivity): Any = activity.startRuntime()

        @JvmStatic
        fun postDestinationAfterStatisticsDecline(activity: SplashActivity): Any = activity.startRuntime()

        @JvmStatic
        fun handlePermissionResult(activity: SplashActivity, granted: Boolean): Any =
            activity.permissionResult?.complete(granted) ?: false

        /** The splash and the SMS login draw behind the system bars and let their content keep clear of them. */
        @JvmStatic
        fun applyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Replaces any padding set in the layout. The insets are returned unconsumed, so
            // children still receive them.
            view.setPadding(bars.left, bars.top, bars.right, bars.bottom)
            return insets
        }

        @JvmStatic
        fun continueStartup(activity: SplashActivity) {
            // Skips a second navigation once the splash is already finishing.
            if (activity.isFinishing) return
            activity.startActivity(LegalTestRouter.homeIntent(activity))
            activity.finish()
        }

        @JvmStatic
        fun navigateToOnboarding(activity: SplashActivity) {
            // Skips a second navigation once the splash is already finishing.
            if (activity.isFinishing) return
            activity.startActivity(Intent(activity, OnboardingEventActivity::class.java))
            activity.finish()
        }
    }
}
