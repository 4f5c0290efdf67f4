package com.dorrorex.framework.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.dorrorex.framework.LfzxApplication
import com.dorrorex.framework.R
import com.dorrorex.framework.TestBackend
import keystore.AndroidKeyStoreStandIn
import com.dorrorex.framework.feature.consult.LinfaViewModel
import com.dorrorex.framework.feature.onboarding.OnboardingDraftStore
import com.dorrorex.framework.feature.runtime.AppRuntimeRepository
import com.dorrorex.framework.feature.onboarding.OnboardingEventPolicy
import com.dorrorex.framework.navigation.LegalTestRouter
import com.dorrorex.framework.util.SecureAuthStore
import com.dorrorex.framework.util.UserInfoUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** SMS login (J6), one-tap login with its SMS fallback (J7) and first-launch onboarding (J5), driven as a user would. */
@RunWith(RobolectricTestRunner::class)
@Config(application = LfzxApplication::class)
class LoginAndOnboardingTest {
    @Before
    fun backend() {
        AndroidKeyStoreStandIn.install()
        TestBackend.server
        // A new process has no runtime session yet.
        AppRuntimeRepository.invalidate()
    }

    /** Runs the main looper, moving its clock, until [done] holds while OkHttp's threads answer. */
    private fun waitFor(done: () -> Boolean) {
        // Gives up silently after 30 s, leaving the assertions that follow to report the failure.
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline) {
            // The looper clock moves 100 ms, then 50 ms of real time passes, so callbacks posted
            // from OkHttp's threads get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(50)
        }
    }

    /** A tap a moment after the last one (buttons ignore a second tap within their double-click interval). */
    private fun tap(view: View) {
        // One second on the looper clock clears the double-click interval; idle() then runs what
        // the click posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun Activity.text(id: Int): TextView = findViewById(id)

    /**
     * Fills the phone, ticks consent and sends the code, then enters the backend's code and
     * submits. Returns once the screen finishes or shows a message.
     */
    private fun smsLogin(intent: Intent, phone: String): Activity {
        val activity = Robolectric.buildActivity(NativeSmsLoginActivity::class.java, intent).setup().get()
        activity.text(R.id.loginPhone).text = phone
        tap(activity.text(R.id.loginConsent))
        // With no code entered yet, submit sends one.
        tap(activity.text(R.id.loginSubmit))
        // The code has gone out when the form starts its resend countdown.
        waitFor { "重新发送" in activity.text(R.id.loginSendCode).text }
        activity.text(R.id.loginCode).text = TestBackend.lastSmsCode(phone)
        tap(activity.text(R.id.loginSubmit))
        waitFor { activity.isFinishing || activity.text(R.id.loginMessage).text.isNotEmpty() }
        return activity
    }

    @Test
    fun smsLoginReturnsOkAndStoresTheSession() {
        val intent = LegalTestRouter.loginIntent(RuntimeEnvironment.getApplication(), false, "profile")
        val activity = smsLogin(intent, "13800138001")
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(SecureAuthStore.read()!!.accessToken.isNotBlank())
    }

    @Test
    fun smsFormChecksPhoneConsentCodeAndCooldown() {
        val intent = LegalTestRouter.loginIntent(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(NativeSmsLoginActivity::class.java, intent).setup().get()
        val message = activity.text(R.id.loginMessage)
        activity.text(R.id.loginPhone).text = "1380013"
        tap(activity.text(R.id.loginSubmit))
        // The checks run in order: phone length, then consent, then code.
        assertEquals("请输入 11 位手机号。", message.text.toString())
        activity.text(R.id.loginPhone).text = "13800138002"
        tap(activity.text(R.id.loginSubmit))
        assertEquals("请先阅读并同意用户协议和隐私政策。", message.text.toString())
        tap(activity.text(R.id.loginConsent))
        tap(activity.text(R.id.loginSubmit))
        waitFor { "重新发送" in activity.text(R.id.loginSendCode).text }
        // The send button waits out its cooldown before it sends again.
        assertFalse(activity.text(R.id.loginSendCode).isEnabled)
        tap(activity.text(R.id.loginSubmit))
        assertEquals("请输入验证码。", message.text.toString())
        // Picks a code that cannot be the one sent: 000000, or 111111 when 000000 was sent.
        activity.text(R.id.loginCode).text = "000000".takeUnless { it == TestBackend.lastSmsCode("13800138002") } ?: "111111"
        tap(activity.text(R.id.loginSubmit))
        waitFor { message.text.isNotEmpty() }
        // The server's message, with its business code for support.
        assertTrue(message.text.startsWith("验证码错误，请重新输入。") && "400110" in message.text)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aLoginWhoseRuntimeReloadFailsKeepsNoSession() {
        UserInfoUtil.loginOut()
        val intent = LegalTestRouter.loginIntent(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(NativeSmsLoginActivity::class.java, intent).setup().get()
        activity.text(R.id.loginPhone).text = "13800138004"
        tap(activity.text(R.id.loginConsent))
        tap(activity.text(R.id.loginSubmit))
        waitFor { "重新发送" in activity.text(R.id.loginSendCode).text }
        activity.text(R.id.loginCode).text = TestBackend.lastSmsCode("13800138004")
        // The server's release settings turn unusable (a minimum above the latest build), so the runtime reload
        // that ends the login fails after the session was saved.
        TestBackend.server.publishRelease("1.0.4", 5, 6)
        try {
            tap(activity.text(R.id.loginSubmit))
            waitFor { activity.isFinishing || activity.text(R.id.loginMessage).text.isNotEmpty() }
        } finally {
            // Restored in finally, so a failed wait cannot leave the unusable release for later
            // tests.
            TestBackend.server.publishRelease("1.0.4", 5, 1)
        }
        assertFalse(activity.isFinishing)
        // The session saved during login is removed again when the reload fails.
        assertNull(SecureAuthStore.read())
    }

    @Test
    fun theFormGoesOnWhenItsResultsLandWhileTheScreenIsStopped() {
        val intent = LegalTestRouter.loginIntent(RuntimeEnvironment.getApplication())
        val screen = Robolectric.buildActivity(NativeSmsLoginActivity::class.java, intent).setup()
        val activity = screen.get()
        val model = ViewModelProvider(activity)[LinfaViewModel::class.java]
        activity.text(R.id.loginPhone).text = "13800138005"
        tap(activity.text(R.id.loginConsent))
        // The user leaves to read the SMS while the code is being sent (the server answers once it is let go), and
        // comes back: the countdown runs.
        synchronized(TestBackend.server) {
            tap(activity.text(R.id.loginSubmit))
            screen.pause().stop()
        }
        // The view model is polled because the stopped screen may not update its views.
        waitFor { model.pendingChallengeId.isNotEmpty() }
        screen.restart().resume()
        waitFor { "重新发送" in activity.text(R.id.loginSendCode).text }
        assertTrue("重新发送" in activity.text(R.id.loginSendCode).text)
        // A wrong code is checked while the user is away: back on the form, login can be tried again.
        activity.text(R.id.loginCode).text = "000000".takeUnless { it == TestBackend.lastSmsCode("13800138005") } ?: "111111"
        synchronized(TestBackend.server) {
            tap(activity.text(R.id.loginSubmit))
            screen.pause().stop()
        }
        // loginChanged is set once the wrong code's check returns.
        waitFor { model.loginChanged.value != null }
        screen.restart().resume()
        // After resuming, the button is enabled again with its idle label.
        assertTrue(activity.text(R.id.loginSubmit).isEnabled)
        assertEquals("立即登录", activity.text(R.id.loginSubmit).text.toString())

        // A right code is checked while the user is away: the login completes.
        val other = Robolectric.buildActivity(NativeSmsLoginActivity::class.java, intent).setup()
        val otherModel = ViewModelProvider(other.get())[LinfaViewModel::class.java]
        other.get().text(R.id.loginPhone).text = "13800138006"
        tap(other.get().text(R.id.loginConsent))
        tap(other.get().text(R.id.loginSubmit))
        waitFor { "重新发送" in other.get().text(R.id.loginSendCode).text }
        other.get().text(R.id.loginCode).text = TestBackend.lastSmsCode("13800138006")
        synchronized(TestBackend.server) {
            tap(other.get().text(R.id.loginSubmit))
            other.pause().stop()
        }
        waitFor { otherModel.loginChanged.value != null }
        // True marks a completed login. The screen finishes with RESULT_OK even though it was
        // stopped when the answer came.
        assertEquals(true, otherModel.loginChanged.value)
        assertTrue(other.get().isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(other.get()).resultCode)
    }

    @Test
    fun oneTapLoginShowsTheCarrierNumberAndFallsBackToSmsWhenTheServerRefusesTheToken() {
        val intent = LegalTestRouter.loginIntent(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(NativeSmsLoginActivity::class.java, intent).setup().get()
        // The one-tap button shows only once the carrier number is available.
        waitFor { activity.text(R.id.loginOneLogin).isShown }
        tap(activity.text(R.id.loginConsent))
        tap(activity.text(R.id.loginOneLogin))
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("***********", dialog.findViewById<TextView>(R.id.lanhuAuthMaskedPhone).text.toString())
        tap(dialog.findViewById(R.id.lanhuAuthLogin))
        // The refusal is a passing toast with the server's message and business code; the SMS form stays.
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        val toast = ShadowToast.getTextOfLatestToast()
        assertTrue(toast.startsWith("本机号码认证暂不可用，请使用短信验证码登录。") && "400301" in toast)
        // The dialog closes, the screen stays, and the one-tap button is enabled for another try.
        assertFalse(dialog.isShowing || activity.isFinishing)
        assertTrue(activity.text(R.id.loginOneLogin).isEnabled)
    }

    @Test
    fun onboardingKeepsTheDraftFallsBackToSmsAndGoesOnToQuickConsult() {
        val activity = Robolectric.buildActivity(OnboardingEventActivity::class.java).setup().get()
        val next = activity.findViewById<View>(R.id.onboardingNext)
        // Next stays disabled until a case type is picked.
        assertFalse(next.isEnabled)
        val card = activity.findViewById<ViewGroup>(R.id.onboardingCaseGrid).getChildAt(0)
        tap(card)
        // The draft is saved with the card's tag as its case type before Next is tapped.
        waitFor { OnboardingDraftStore.read()?.caseTypeCode == card.tag }
        tap(next)

        // Onboarding's one-login view, agreement unticked; the server refuses the carrier token, and the
        // login-failed dialog offers SMS.
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.onboardingLoginButton) != null }
        val oneLogin = ShadowDialog.getLatestDialog()
        assertEquals("***********", oneLogin.findViewById<TextView>(R.id.onboardingMaskedPhone).text.toString())
        tap(oneLogin.findViewById(R.id.onboardingAgreementCheck))
        tap(oneLogin.findViewById(R.id.onboardingLoginButton))
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.onboardingFailureSms) != null }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("登录失败，请重试", dialog.findViewById<TextView>(R.id.onboardingFailureMessage).text.toString())
        tap(dialog.findViewById(R.id.onboardingFailureSms))
        val login = shadowOf(activity).nextStartedActivity
        assertEquals(NativeSmsLoginActivity::class.java.name, login.component!!.className)
        assertEquals("first_launch_onboarding", login.getStringExtra(LegalTestRouter.EXTRA_LOGIN_SOURCE))

        assertEquals(Activity.RESULT_OK, shadowOf(smsLogin(login, "13800138003")).resultCode)
        // The SMS screen's result is handed back to onboarding by hand.
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, null)
        waitFor { activity.isFinishing }
        val consult = shadowOf(activity).nextStartedActivity
        val draft = OnboardingDraftStore.read()!!
        // Quick consult receives the draft's reference, and the message composed from the draft
        // opens with the expected wording.
        assertEquals(draft.reference, consult.getStringExtra("onboarding_draft_reference"))
        assertTrue(OnboardingEventPolicy.composeConsultationMessage(draft)!!.startsWith("我想咨询"))
    }
}
