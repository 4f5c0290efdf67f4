package com.dorrorex.framework.ui

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.dorrorex.framework.R
import com.dorrorex.framework.TestBackend
import com.dorrorex.framework.feature.runtime.AcquisitionConsentStore
import com.dorrorex.framework.feature.runtime.AppRuntimeRepository
import com.dorrorex.framework.feature.runtime.StartupStatisticsDisclosureStore
import com.dorrorex.framework.util.MMKVKeys
import com.dorrorex.framework.util.MMKVUtils
import com.dorrorex.framework.util.UserInfoUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The app started from the manifest's launcher, as a user meets it, against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class SplashStartTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.server
        }
    }

    /** A new process has no runtime session yet; the backend knows only the installations it bootstrapped. */
    @Before
    fun freshProcess() {
        AppRuntimeRepository.invalidate()
    }

    /**
     * Starts from the manifest's launcher intent, so a change of launcher activity fails the test.
     */
    private fun launch(): SplashActivity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, intent.component!!.className)
        // Idling after setup lets dialogs posted to the main looper show before the test reads
        // them.
        return Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get().also { idle() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Only a dialog still showing counts; the latest one may already be dismissed.
     */
    private fun shownDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    private fun title(): String? = shownDialog()?.findViewById<TextView>(R.id.startupPrivacyTitle)?.text?.toString()

    private fun tap(buttonId: Int) {
        shownDialog()!!.findViewById<TextView>(buttonId).performClick()
        idle()
    }

    /**
     * Polls up to 200 times 50 ms, about 10 seconds, idling the main looper each time, since
     * moving on can wait for backend calls.
     */
    private fun nextScreen(activity: SplashActivity): Intent {
        repeat(200) {
            idle()
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("the splash did not move on")
    }

    @Test
    fun refusingThePrivacyPolicyEndsAtTheExitConfirmationAndAgreeingGoesOn() {
        val first = launch()
        assertEquals("用户协议与隐私政策", title())
        // Refusing the policy leads to the exit confirmation, not straight out.
        tap(R.id.startupPrivacySecondary)
        assertEquals("温馨提示", title())
        tap(R.id.startupPrivacySecondary)
        assertTrue(first.isFinishing)
        assertFalse(UserInfoUtil.getPrivacyAgreement())

        // Nothing was agreed, so a new start asks for the policy again.
        launch()
        tap(R.id.startupPrivacySecondary)
        // The confirmation's primary button goes back to the policy.
        tap(R.id.startupPrivacyPrimary)
        assertEquals("用户协议与隐私政策", title())
        tap(R.id.startupPrivacyPrimary)
        assertTrue(UserInfoUtil.getPrivacyAgreement())
        assertEquals("使用统计说明", title())
    }

    @Test
    fun theStatisticsChoiceIsKeptAcrossASecondStart() {
        val first = launch()
        tap(R.id.startupPrivacyPrimary)
        // The secondary button on the statistics disclosure declines it.
        tap(R.id.startupPrivacySecondary)
        assertEquals(OnboardingEventActivity::class.java.name, nextScreen(first).component!!.className)
        assertTrue(first.isFinishing)
        // The runtime started and the backend confirmed the first-run acquisition grant.
        AcquisitionConsentStore.state().let { assertTrue(it.status == "GRANTED" && it.serverRevision > 0 && it.pending == null) }

        // Cleared so the dialog checks below see only the second start.
        ShadowDialog.reset()
        val second = launch()
        assertNull(shownDialog())
        // The declined disclosure stays declined and is not asked again.
        assertFalse(StartupStatisticsDisclosureStore.accepted())
        assertEquals(OnboardingEventActivity::class.java.name, nextScreen(second).component!!.className)
    }

    @Test
    fun aCompletedOnboardingGoesHomeAndAnAcceptedDisclosureIsNotAskedAgain() {
        val first = launch()
        tap(R.id.startupPrivacyPrimary)
        tap(R.id.startupPrivacyPrimary)
        assertTrue(StartupStatisticsDisclosureStore.accepted())
        nextScreen(first)

        // Marks onboarding as done, as if the user had finished it.
        MMKVUtils.encodeBoolean(MMKVKeys.ONBOARDING_COMPLETED, true)
        ShadowDialog.reset()
        val second = launch()
        assertNull(shownDialog())
        val home = nextScreen(second)
        assertEquals("com.dorrorex.framework.ui.MainActivity", home.component!!.className)
        // The default is true, so false here means the extra was sent as false.
        assertFalse(home.getBooleanExtra("force_home_consult_guide", true))
    }

    @Test
    fun aRefusedAcquisitionConsentIsNotGrantedAgainAndSkipsTheDisclosure() {
        // Set before the launch: the policy is agreed and the consent already refused on this
        // installation.
        UserInfoUtil.setPrivacyAgreement(true)
        AcquisitionConsentStore.choose("DENIED")
        val activity = launch()
        assertNull(shownDialog())
        assertEquals("DENIED", AcquisitionConsentStore.state().status)
        assertNotNull(nextScreen(activity))
    }
}
