package com.dorrorex.framework.ui.widget

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.dorrorex.framework.R
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FalinBottomTabsViewTest {
    @Test
    fun tabsAndTheQuickActionShareOneClickWindowAndTheHintShowsOnce() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // MMKV is ready before the view is built.
        MMKV.initialize(activity)
        val bar = FalinBottomTabsView(activity)
        activity.setContentView(bar, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200))
        val picked = mutableListOf<FalinBottomTabsView.Tab>()
        var consults = 0
        bar.onTabSelected = { picked += it }
        bar.onQuickConsult = { consults++ }
        fun tap(id: Int, wait: Duration = Duration.ZERO) {
            bar.findViewById<View>(id).performClick()
            shadowOf(Looper.getMainLooper()).idleFor(wait)
        }
        // One second passes before the first tap, as between the later taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // Profile opens the click window; Home and the quick action right after it fall inside it.
        tap(R.id.falinTabProfile)
        tap(R.id.falinTabHome)
        tap(R.id.falinTabQuickConsult, Duration.ofSeconds(1))
        // Only Profile counted; the quick action, tapped in the same window, was not passed on.
        assertEquals(listOf(FalinBottomTabsView.Tab.PROFILE) to 0, picked to consults)
        // One second after the last counted tap, both the quick action and Home count.
        tap(R.id.falinTabQuickConsult, Duration.ofSeconds(1))
        tap(R.id.falinTabHome)
        assertEquals(listOf(FalinBottomTabsView.Tab.PROFILE, FalinBottomTabsView.Tab.HOME) to 1, picked to consults)

        assertTrue(bar.showQuickConsultHintOnce())
        // The second call finds the hint already shown.
        assertFalse(bar.showQuickConsultHintOnce())
    }
}
