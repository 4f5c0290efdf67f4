package com.dorrorex.framework.ui

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.webkit.CookieManager
import android.widget.TextView
import com.dorrorex.framework.LfzxApplication
import com.dorrorex.framework.R
import com.dorrorex.framework.TestBackend
import com.dorrorex.framework.feature.consult.LinfaViewModel
import com.dorrorex.framework.util.UserInfoUtil
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = LfzxApplication::class)
class SettingsActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun backend() = AccountScreens.start()

    @After
    fun leave() = AccountScreens.finish()

    /**
     * True only when the backend's current-session answer says loggedIn; an answer without data
     * counts as not logged in.
     */
    private fun serverKnows(token: String) =
        runBlocking { LinfaViewModel.createApi().currentSession("Bearer $token").data?.loggedIn == true }

    @Test
    fun loggingOutEndsTheSessionOnTheServerThenLocallyWithTheWebData() {
        AccountScreens.logIn("13700137001")
        val token = UserInfoUtil.getToken()!!
        CookieManager.getInstance().setCookie("https://h5.local.test", "session=1")
        val controller = Robolectric.buildActivity(SettingsActivity::class.java, Intent(app, SettingsActivity::class.java)).setup()
        val settings = controller.get()
        // The label is compared in full, full-width parentheses included.
        assertEquals("当前版本 1.0.4（5）", settings.findViewById<TextView>(R.id.settingsVersion).text.toString())

        // Logging out asks for confirmation first; the positive button of the latest dialog
        // confirms it.
        settings.findViewById<View>(R.id.settingsLogout).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AccountScreens.pass()
        assertTrue(settings.isFinishing)
        // The activity is taken through to destroyed after it finishes, before the server side is
        // checked.
        controller.pause().stop().destroy()
        // The server side of the logout is awaited rather than assumed to be done when the screen
        // finishes.
        TestBackend.waitFor { !serverKnows(token) }

        assertFalse(serverKnows(token))
        assertFalse(UserInfoUtil.isLogin())
        // Logging out also drops the WebView cookies of the H5 origin.
        assertNull(CookieManager.getInstance().getCookie("https://h5.local.test"))
        // RESULT_OK tells the screen that opened the settings that the user left.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).resultCode)
    }

    @Test
    fun deletingTheAccountTakesTheAcknowledgementAndTheSmsCodeAndEndsTheSession() {
        val phone = "13700137002"
        AccountScreens.logIn(phone)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, Intent(app, SettingsActivity::class.java))
            .setup().get()
        settings.findViewById<View>(R.id.settingsDeleteAccount).performClick()
        // Robolectric does not launch started activities, so the cancellation page is built from
        // the intent the settings screen started.
        val intent = shadowOf(settings).nextStartedActivityForResult.intent
        val pageController = Robolectric.buildActivity(AccountCancellationActivity::class.java, intent).setup()
        val page = pageController.get()

        // Continuing before the notice is ticked shows an inline message and opens no dialog.
        page.findViewById<View>(R.id.accountCancellationContinue).performClick()
        assertEquals("请先阅读并勾选同意注销须知", page.findViewById<TextView>(R.id.accountCancellationInlineMessage).text.toString())
        page.findViewById<View>(R.id.accountCancellationAccepted).performClick()
        AccountScreens.pass()
        page.findViewById<View>(R.id.accountCancellationContinue).performClick()
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        val message = dialog.findViewById<TextView>(R.id.accountCancellationSmsMessage)
        fun enter(code: (String) -> String) {
            dialog.findViewById<View>(R.id.accountCancellationSmsSend).performClick()
            TestBackend.waitFor { message.text.toString() == "验证码已发送" }
            dialog.findViewById<TextView>(R.id.accountCancellationSmsCode).text = code(TestBackend.lastSmsCode(phone))
            dialog.findViewById<View>(R.id.accountCancellationSmsConfirm).performClick()
        }

        // Any code but the real one: "000000" unless the real code is "000000", then "111111".
        enter { real -> if (real == "000000") "111111" else "000000" }
        // The message goes on with the business code and the request id.
        TestBackend.waitFor { message.text.startsWith("验证码错误，请重新输入。") }
        // A wrong code keeps the session.
        assertTrue(UserInfoUtil.isLogin())
        // Cleared so the wait below sees only the screen started after the right code.
        shadowOf(page).clearNextStartedActivities()
        // The countdown of the first code holds the send button; a user waits it out.
        AccountScreens.pass(Duration.ofSeconds(61))
        // The same dialog sends a new code; its last value is entered unchanged.
        enter { it }
        TestBackend.waitFor { shadowOf(page).peekNextStartedActivityForResult() != null }

        val success = shadowOf(page).nextStartedActivityForResult.intent
        assertEquals(AccountCancellationSuccessActivity::class.java.name, success.component!!.className)
        assertFalse(UserInfoUtil.isLogin())
        // Back on the page the session is gone on purpose: it leaves with the success screen's result, not as cancelled.
        pageController.pause().stop().start()
        // Coming back without the session does not close the page by itself.
        assertFalse(page.isFinishing)
        // The success screen's RESULT_OK is handed on as the page's own result.
        shadowOf(page).receiveResult(success, Activity.RESULT_OK, null)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
    }
}
