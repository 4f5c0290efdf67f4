package com.dorrorex.framework.ui

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorrorex.framework.LfzxApplication
import com.dorrorex.framework.R
import com.dorrorex.framework.TestBackend
import com.dorrorex.framework.navigation.LegalTestRouter
import com.dorrorex.framework.util.UserInfoUtil
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = LfzxApplication::class)
class ConsultationRecordsActivityTest {
    /**
     * This is a getter, so each use reads the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun backend() = AccountScreens.start()

    @After
    fun leave() = AccountScreens.finish()

    private fun ConsultationRecordsActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Returns the status labels of a container's cards, in display order.
     */
    private fun ConsultationRecordsActivity.cards(id: Int) = findViewById<ViewGroup>(id).let { group ->
        (0 until group.childCount).map { group.getChildAt(it).findViewById<TextView>(R.id.recordStatusLabel).text.toString() }
    }

    @Test
    fun recordsShowTheCurrentLeadApartFromTheHistoryAfterOneTokenRefresh() {
        AccountScreens.logIn("13900139001")
        // A zero pace lets the first lead reach a lawyer's reply at once, while an hour keeps the
        // second at submitted. The screen then has one lead of each kind.
        val connected = AccountScreens.submitLead("公司拖欠工资三个月，我已经离职了", Duration.ZERO)
        val pending = AccountScreens.submitLead("朋友借钱两年不还，有借条", Duration.ofHours(1))
        val expiredToken = UserInfoUtil.getToken()
        // Both leads are made before the token expires, so the screen's first load has to refresh
        // it.
        TestBackend.server.expireAccessTokens()

        val records = Robolectric.buildActivity(ConsultationRecordsActivity::class.java, LegalTestRouter.recordsIntent(app))
            .setup().get()
        // Waiting on the history cards is enough, because by then the current container is filled
        // too.
        TestBackend.waitFor { records.cards(R.id.recordsContainer).isNotEmpty() }

        assertNotEquals(expiredToken, UserInfoUtil.getToken())
        assertEquals(listOf("已提交"), records.cards(R.id.recordsCurrentContainer))
        assertEquals(listOf("律师已回复"), records.cards(R.id.recordsContainer))
        assertEquals(View.GONE, records.findViewById<View>(R.id.btnRecordsLogin).visibility)
        // The completed filter moves the replied lead into the current container and empties the
        // history. The active filter brings the pending lead back.
        records.findViewById<View>(R.id.recordsFilterCompleted).performClick()
        assertEquals(listOf("律师已回复"), records.cards(R.id.recordsCurrentContainer))
        assertEquals(emptyList<String>(), records.cards(R.id.recordsContainer))
        records.findViewById<View>(R.id.recordsFilterActive).performClick()
        assertEquals(listOf("已提交"), records.cards(R.id.recordsCurrentContainer))

        // The current card opens the detail for its own lead id, which differs from the other
        // lead's.
        records.findViewById<ViewGroup>(R.id.recordsCurrentContainer).getChildAt(0).performClick()
        val detailIntent = shadowOf(records).nextStartedActivity
        assertEquals(pending, detailIntent.getLongExtra("lead_id", -1))
        assertNotEquals(connected, pending)
    }

    @Test
    fun theDetailShowsTheLeadsProgressAndContinuesInQuickConsult() {
        AccountScreens.logIn("13900139002")
        // An hour's pace keeps the lead short of a reply, so the action panel shows.
        val leadId = AccountScreens.submitLead("合同到期对方违约不付款", Duration.ofHours(1))
        val detail = Robolectric.buildActivity(
            ConsultationDetailActivity::class.java,
            LegalTestRouter.detailIntent(app, leadId),
        ).setup().get()
        val title = detail.findViewById<TextView>(R.id.resultTitle)
        // The question type fills in only once the detail has loaded.
        TestBackend.waitFor { detail.findViewById<TextView>(R.id.resultQuestionType).text.isNotEmpty() }

        assertEquals("合同纠纷", detail.findViewById<TextView>(R.id.resultQuestionType).text.toString())
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.resultActionPanel).visibility)
        assertEquals("咨询信息已接收", title.text.toString())
        detail.findViewById<View>(R.id.btnResultContinue).performClick()
        val next: Intent = shadowOf(detail).nextStartedActivity
        assertEquals("com.dorrorex.framework.ui.NativeQuickConsultActivity", next.component!!.className)
        assertEquals("record_detail_continue", next.getStringExtra("entry_source"))
    }

    @Test
    fun eachProgressCaptionShowsOnlyOnceItsDotIsReached() {
        AccountScreens.logIn("13900139003")
        val leadId = AccountScreens.submitLead("公司拖欠工资三个月，我已经离职了", Duration.ZERO)
        val detail = Robolectric.buildActivity(
            ConsultationDetailActivity::class.java,
            LegalTestRouter.detailIntent(app, leadId),
        ).setup().get()
        TestBackend.waitFor { detail.findViewById<TextView>(R.id.resultQuestionType).text.isNotEmpty() }

        val captions = listOf(R.id.resultProgressMatchTime, R.id.resultProgressAcceptTime, R.id.resultProgressReplyTime)
        // A reached dot shows its caption, and the reply caption stays empty.
        assertEquals(listOf("已完成", "已更新", ""), captions.map { detail.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun aLoggedOutUserSeesTheLoginStateAndItsButtonOpensLogin() {
        UserInfoUtil.loginOut()
        val records = Robolectric.buildActivity(ConsultationRecordsActivity::class.java, LegalTestRouter.recordsIntent(app))
            .setup().get()
        // Runs queued work once; no answer from the backend is awaited.
        TestBackend.waitFor { true }
        assertEquals("登录后可查看咨询记录", records.text(R.id.recordsHint))
        records.findViewById<View>(R.id.btnRecordsLogin).performClick()
        assertEquals(
            "com.dorrorex.framework.ui.NativeSmsLoginActivity",
            shadowOf(records).nextStartedActivity.component!!.className,
        )
    }
}
