package com.dorrorex.framework.ui

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.dorrorex.framework.R
import com.dorrorex.framework.TestBackend
import keystore.AndroidKeyStoreStandIn
import com.dorrorex.framework.config.AppIdentity
import com.dorrorex.framework.feature.consult.nativeflow.NativeConsultPhase
import com.dorrorex.framework.feature.consult.nativeflow.NativeConsultUiState
import com.dorrorex.framework.feature.consult.nativeflow.NativeConsultViewModel
import com.dorrorex.framework.feature.runtime.ConsultationBridgeStateStore
import com.dorrorex.framework.navigation.LegalTestRouter
import com.dorrorex.framework.util.UserInfoUtil
import androidx.fragment.app.DialogFragment
import com.dorrorex.framework.util.SecureAuthSession
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The native quick consult chat, driven like a user against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class NativeQuickConsultTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Installed before the session store is touched, since logging out and saving a session
        // read the keystore.
        AndroidKeyStoreStandIn.install()
        TestBackend.server
        // Each test starts logged out with no saved consultation, so a launch never resumes
        // another test's chat.
        UserInfoUtil.loginOut()
        ConsultationBridgeStateStore.clear()
    }

    private fun launch(prefill: String? = null): NativeQuickConsultActivity {
        val intent = LegalTestRouter.quickConsultIntent(app, "home_fast_consult").putExtra("prefill", prefill)
        return Robolectric.buildActivity(NativeQuickConsultActivity::class.java, intent).setup().get()
            .also { settle(it) { !state(it).busy } }
    }

    private fun state(activity: NativeQuickConsultActivity): NativeConsultUiState =
        ViewModelProvider(activity)[NativeConsultViewModel::class.java].state.value!!

    private fun settle(activity: Activity, done: () -> Boolean) =
        TestBackend.waitFor(6_000, { "timed out; screen shows: ${texts(activity.window.decorView)}" }, done)

    /**
     * Collects trimmed, non-empty texts depth-first; with shownOnly, hidden subtrees are skipped
     * whole.
     */
    private fun texts(view: View, shownOnly: Boolean = true): List<String> = when {
        shownOnly && !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it), shownOnly) }
        else -> emptyList()
    }

    /** The latest toast's text (the app's toasts carry their own view). */
    private fun toast(): String? = ShadowToast.getLatestToast()?.view?.let { texts(it, shownOnly = false).joinToString() }

    /** A user's pause between taps: the app ignores a second tap on the same view within 600 ms. */
    private fun pause() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))

    private fun screen(activity: Activity) = texts(activity.window.decorView).joinToString("\n")

    private fun send(activity: NativeQuickConsultActivity, text: String) {
        activity.findViewById<EditText>(R.id.nativeConsultInput).setText(text)
        // Without the pause, a send right after an earlier tap on the button would be ignored.
        pause()
        activity.findViewById<View>(R.id.nativeConsultSend).performClick()
        settle(activity) { !state(activity).busy }
    }

    private fun chip(activity: Activity, label: String) {
        val chips = activity.findViewById<ViewGroup>(R.id.nativeConsultQuickReplies)
        val chip = (0 until chips.childCount).map { chips.getChildAt(it) as TextView }.firstOrNull { it.text == label }
            ?: fail("no chip $label in ${screen(activity)}")
        pause()
        (chip as View).performClick()
    }

    /** Ask, answer the two follow-ups (one by chip), and reach the confirmation that needs a phone. */
    private fun askUntilSummary(activity: NativeQuickConsultActivity) {
        send(activity, "公司拖欠我三个月工资，老板一直不给")
        assertTrue(screen(activity).contains("这件事大概是什么时候发生的"))
        // The opening message draws a follow-up about when it happened, answered here by chip.
        chip(activity, "一到六个月")
        settle(activity) { !state(activity).busy }
        send(activity, "有劳动合同和工资条")
        // After the second follow-up a guest stops at LOGIN_REQUIRED, since confirming needs a
        // verified phone.
        settle(activity) { state(activity).phase == NativeConsultPhase.LOGIN_REQUIRED }
    }

    @Test
    fun askDescribesTheProblemAnswersFollowUpsAndReachesTheSummary() {
        val activity = launch()
        assertTrue(screen(activity).contains("您有什么法律问题？我可以免费为您解答"))
        askUntilSummary(activity)
        val shown = screen(activity)
        assertTrue(shown, shown.contains("问题类型：劳动纠纷/欠薪"))
        // Three turns: the opening message and the two follow-up answers.
        assertEquals(3, state(activity).turnIndex)
        // A guest confirms through the phone card; the progress header is still on the first step.
        assertTrue(activity.findViewById<View>(R.id.nativePhoneVerifyAction).isShown)
        // The bold step label marks the current step.
        assertEquals(android.graphics.Typeface.DEFAULT_BOLD, activity.findViewById<TextView>(R.id.nativeConsultStepDescribe).typeface)
    }

    /** The phone card's verify button: one-tap login first, whose carrier token the backend refuses, then the SMS screen. */
    private fun verifyBySms(activity: NativeQuickConsultActivity, phone: String, beforeResult: () -> Unit = {}) {
        pause()
        activity.findViewById<View>(R.id.nativePhoneVerifyAction).performClick()
        settle(activity) { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.lanhuAuthLogin)?.isShown == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.lanhuAuthLogin).performClick()
        // The backend refuses the carrier token, so the app falls back to starting the SMS login
        // for a result.
        settle(activity) { shadowOf(activity).peekNextStartedActivityForResult() != null }
        assertTrue(screen(activity).contains("已为您切换短信验证码"))
        val request = shadowOf(activity).nextStartedActivityForResult
        // The login activity is built from the requested intent and its result handed back by hand
        // below.
        val login = Robolectric.buildActivity(NativeSmsLoginActivity::class.java, request.intent).setup().get()
        login.findViewById<EditText>(R.id.loginPhone).setText(phone)
        login.findViewById<CheckBox>(R.id.loginConsent).isChecked = true
        login.findViewById<View>(R.id.loginSubmit).performClick()
        // The code has gone out when the form starts its resend countdown; an earlier test's code may still be on the console.
        settle(login) { "重新发送" in login.findViewById<TextView>(R.id.loginSendCode).text }
        // The code TestBackend recorded for this phone, read only after the countdown shows it was
        // sent.
        login.findViewById<EditText>(R.id.loginCode).setText(TestBackend.lastSmsCode(phone))
        pause()
        login.findViewById<View>(R.id.loginSubmit).performClick()
        settle(login) { login.isFinishing }
        // Runs after login but before the chat sees the result, so a test can change server state
        // in between.
        beforeResult()
        shadowOf(activity).receiveResult(request.intent, shadowOf(login).resultCode, shadowOf(login).resultIntent)
        settle(activity) { !state(activity).busy }
    }

    private fun submitLead(activity: NativeQuickConsultActivity, phone: String) {
        askUntilSummary(activity)
        verifyBySms(activity, phone)
        settle(activity) { state(activity).leadCompleted }
    }

    @Test
    fun verifyThePhoneBySmsAndSubmitTheLead() {
        val activity = launch()
        // Each test uses its own number, so SMS codes and leads from other tests don't mix.
        submitLead(activity, "13800138001")
        val shown = screen(activity)
        assertTrue(shown, shown.contains("马上就有响应，请耐心等待。"))
        assertEquals(NativeConsultPhase.LEAD_SUCCESS, state(activity).phase)
        assertEquals(android.graphics.Typeface.DEFAULT_BOLD, activity.findViewById<TextView>(R.id.nativeConsultStepArrange).typeface)
        // The finished lead is also written to the bridge store, not only kept in the UI state.
        assertTrue(ConsultationBridgeStateStore.read()!!.leadCompleted)
    }

    @Test
    fun addAMessageAfterTheLead() {
        val activity = launch()
        submitLead(activity, "13800138002")
        val input = activity.findViewById<EditText>(R.id.nativeConsultInput)
        input.setText("补充一下：公司还没给我交社保")
        pause()
        activity.findViewById<View>(R.id.nativeConsultSend).performClick()
        // While it is saved, the keyboard's Send leaves the next message in the composer.
        input.setText("还有加班费没算")
        input.onEditorAction(EditorInfo.IME_ACTION_SEND)
        assertEquals("还有加班费没算", input.text.toString())
        settle(activity) { !state(activity).busy }
        assertEquals("补充内容已保存。", toast())
        assertTrue(screen(activity).contains("补充一下：公司还没给我交社保"))
    }

    @Test
    fun aLaterVisitResumesTheUnfinishedConsultation() {
        val first = launch()
        send(first, "公司拖欠我三个月工资，老板一直不给")
        // Finishing keeps the bridge store, so the next launch resumes the same consultationId.
        first.finish()
        val again = launch()
        assertEquals(state(first).consultationId, state(again).consultationId)
        val shown = screen(again)
        assertTrue(shown, shown.contains("这件事大概是什么时候发生的"))
        send(again, "半年以上了")
        // Answering the first follow-up moves the resumed chat to turn 2.
        assertEquals(2, state(again).turnIndex)
    }

    @Test
    fun aMessageSentWhileTheLastConsultationLoadsLeavesItAlone() {
        val first = launch()
        send(first, "公司拖欠我三个月工资，老板一直不给")
        first.finish()
        // A later visit: the message goes out while the last consultation is still loading.
        val model = NativeConsultViewModel()
        model.start(prefill = "", source = "home_fast_consult")
        model.sendMessage("房东不退押金怎么办")
        assertFalse(model.state.value!!.messages.any { it.text == "房东不退押金怎么办" })
        TestBackend.waitFor(6_000) { !model.state.value!!.busy }
        assertEquals(state(first).consultationId, model.state.value!!.consultationId)
        assertEquals(state(first).consultationId, ConsultationBridgeStateStore.read()!!.consultationId)
    }

    @Test
    fun leaveThroughTheBackSheetOrJumpToRecords() {
        val activity = launch()
        send(activity, "公司拖欠我三个月工资，老板一直不给")
        activity.onBackPressedDispatcher.onBackPressed()
        // With a message sent, back opens a sheet instead of leaving.
        settle(activity) { activity.supportFragmentManager.findFragmentByTag("native-consult-back-intercept") != null }
        val sheet = activity.supportFragmentManager.findFragmentByTag("native-consult-back-intercept") as DialogFragment
        val sheetText = texts(sheet.dialog!!.window!!.decorView).joinToString()
        assertTrue(sheetText, sheetText.contains("公司拖欠我三个月工资"))
        sheet.dialog!!.findViewById<View>(R.id.nativeInterceptExit).performClick()
        settle(activity) { activity.isFinishing }
        // has_draft tells the caller that a draft remains.
        assertTrue(shadowOf(activity).resultIntent.getBooleanExtra("has_draft", false))

        val other = launch()
        other.findViewById<View>(R.id.nativeConsultRecords).performClick()
        // Opening the records finishes the chat.
        settle(other) { other.isFinishing }
        assertEquals("com.dorrorex.framework.ui.ConsultationRecordsActivity", shadowOf(other).nextStartedActivity.component!!.className)
    }

    @Test
    fun questionRulesAndFailedSendsOfferARetry() {
        val activity = launch()
        val input = activity.findViewById<EditText>(R.id.nativeConsultInput)
        input.setText("   ")
        // Whitespace only counts as empty.
        assertFalse(activity.findViewById<View>(R.id.nativeConsultSend).isEnabled)
        // Over 500 characters: the first 500 are sent.
        send(activity, "公司拖欠工资".repeat(100))
        // 6 characters repeated 100 times make 600; only the first 500 are sent.
        assertEquals(500, state(activity).messages.last { it.role.name == "USER" }.text.length)
        // A stored session that the server no longer knows: the send fails with the server's code and a retry chip.
        ConsultationBridgeStateStore.clear()
        UserInfoUtil.saveAuthSession(with(AppIdentity.current) { SecureAuthSession("gone", "gone-r", "2099-01-01T00:00:00Z", "138****8000", appCode, clientCode, clientType) })
        val guest = launch()
        send(guest, "房东不退押金怎么办")
        val shown = screen(guest)
        assertTrue(shown, shown.contains("业务码：401000"))
        // The retry chip is the only reply offered.
        assertEquals(listOf("重新发送"), state(guest).quickReplies)
    }

    @Test
    fun agreementIsRequiredAndASessionEndedElsewhereAsksForTheNumberAgain() {
        val activity = launch()
        askUntilSummary(activity)
        // The agreement comes ticked; unticked, verifying only asks for it.
        val consent = { activity.findViewById<CheckBox>(R.id.nativePhoneVerifyConsent) }
        // The box starts ticked, so this click unticks it.
        consent().performClick()
        pause()
        activity.findViewById<View>(R.id.nativePhoneVerifyAction).performClick()
        settle(activity) { screen(activity).contains("请先阅读并同意相关协议。") }
        assertFalse(consent().isChecked)
        // While unticked, no SMS login is started.
        assertEquals(null, shadowOf(activity).peekNextStartedActivityForResult())
        consent().performClick()
        // Ticking again clears the prompt.
        settle(activity) { !screen(activity).contains("请先阅读并同意相关协议。") }
        // Logged out on the server between login and confirmation (terminal code 401000).
        verifyBySms(activity, "13800138003") {
            // Logs the fresh session out on the server, so the confirmation that follows gets
            // 401000.
            val client = OkHttpClient()
            client.newCall(Request.Builder().url(TestBackend.server.baseUrl() + "auth/logout")
                .header("Authorization", "Bearer ${UserInfoUtil.getToken()}")
                .post("{}".toRequestBody("application/json".toMediaType())).build()).execute().close()
        }
        // The terminal code also logs out locally and sends the chat back to asking for the phone.
        assertFalse(UserInfoUtil.isLogin())
        assertEquals(NativeConsultPhase.LOGIN_REQUIRED, state(activity).phase)
        assertFalse(state(activity).leadCompleted)
        assertTrue(activity.findViewById<View>(R.id.nativePhoneVerifyAction).isShown)
    }

    @Test
    fun anUnknownConsultationOffersToReloadIt() {
        // A saved id that the backend does not know.
        ConsultationBridgeStateStore.write(com.dorrorex.framework.feature.runtime.ConsultationBridgeState("c-missing", hasDraft = true))
        val activity = launch()
        assertEquals("上次咨询暂未恢复，请稍后重试。", toast())
        assertEquals(listOf("重新加载上次咨询"), state(activity).quickReplies)
    }
}
