package com.dorrorex.framework.ui

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.dorrorex.framework.LfzxApplication
import com.dorrorex.framework.R
import com.dorrorex.framework.TestBackend
import com.dorrorex.framework.navigation.LegalTestRouter
import com.dorrorex.framework.ui.widget.HomeConsultGuideView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * TestBackend.server is read before the activity is built, so the server exists before the
     * activity makes its first request.
     */
    private fun open(intent: Intent = LegalTestRouter.homeIntent(LfzxApplication.instance!!)): MainActivity {
        TestBackend.server
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        idle(Duration.ofSeconds(1))
        return activity
    }

    /**
     * Robolectric holds the main looper, so posted work runs only when idled; with ZERO only the
     * tasks already due run.
     */
    private fun idle(time: Duration = Duration.ZERO) = shadowOf(Looper.getMainLooper()).idleFor(time)

    private fun MainActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        idle(Duration.ofSeconds(1))
    }

    /**
     * Each call takes the next started activity off the queue, so one call matches exactly one
     * click.
     */
    private fun MainActivity.nextQuickConsult(): Pair<String?, String?> {
        val started = shadowOf(this).nextStartedActivity
        assertEquals("com.dorrorex.framework.ui.NativeQuickConsultActivity", started.component?.className)
        return started.getStringExtra("entry_source") to started.getStringExtra("prefill")
    }

    @Test
    fun aTypedQuestionOrAnIssueChipOpensQuickConsultWithThatTextAndFastConsultTheWebPage() {
        val activity = open()
        // The surrounding spaces must be trimmed before the text becomes the prefill.
        activity.findViewById<EditText>(R.id.homeQuestionInput).setText(" 公司拖欠三个月工资 ")
        activity.click(R.id.homeQuestionSubmit)
        assertEquals("golden_home_primary" to "公司拖欠三个月工资", activity.nextQuickConsult())
        activity.click(R.id.homeRedesignIssueLabor)
        assertEquals("home_issue_labor_wage" to "公司拖欠工资怎么办", activity.nextQuickConsult())
        // The web page gets the typed question, not the chip's text from the click just before.
        activity.click(R.id.btnStartConsult)
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(QuickConsultWebActivity::class.java.name, web.component?.className)
        assertEquals("公司拖欠三个月工资", web.getStringExtra(QuickConsultWebActivity.EXTRA_PREFILL))
    }

    @Test
    fun theGuideAskedForByTheIntentShowsAndBackClosesItFirst() {
        val activity = open(LegalTestRouter.homeIntent(LfzxApplication.instance!!, true, "PRIMARY_CTA"))
        // Walks the view tree one level at a time until a level has no children, and takes the
        // first guide view found.
        fun guideView(): HomeConsultGuideView? = generateSequence(listOf(activity.window.decorView)) { views ->
            views.flatMap { (it as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) }.orEmpty() }
                .takeIf { it.isNotEmpty() }
        }.flatten().filterIsInstance<HomeConsultGuideView>().firstOrNull()
        assertTrue(guideView()?.visibility == View.VISIBLE)
        // The first back only hides the guide; only the second back finishes the activity.
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(View.GONE, guideView()?.visibility)
        assertFalse(activity.isFinishing)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun contactSupportShowsTheBackendsContact() {
        val activity = open()
        activity.findViewById<View>(R.id.btnPhoneConsult).performClick()
        // The dialog comes after a backend call off the main thread, so the looper is idled up to
        // 100 times, 50 ms apart.
        repeat(100) {
            idle()
            if (ShadowDialog.getLatestDialog() != null) return@repeat
            Thread.sleep(50)
        }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("客服电话 400-000-0000", dialog.findViewById<TextView>(android.R.id.message).text.toString())
    }

    @Test
    fun theBottomBarSwitchesTabsAndOpensQuickConsult() {
        val activity = open()
        val pager = activity.findViewById<ViewPager2>(R.id.tabPager)
        activity.click(R.id.falinTabQuickConsult)
        // The bottom-bar entry sends an empty prefill, not null.
        assertEquals("golden_home_bottom" to "", activity.nextQuickConsult())
        activity.click(R.id.falinTabProfile)
        assertEquals(1, pager.currentItem)
        // With the profile page showing, back returns to page 0 instead of finishing.
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(0, pager.currentItem)
    }
}
