package com.dorrorex.framework.feature.consult.nativeflow

import androidx.lifecycle.SavedStateHandle
import com.dorrorex.framework.feature.consult.HomeConsultTickerPolicy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeConsultGuideRulesTest {
    @Test
    fun stateMachineIgnoresStaleIdsAndANewRequestReplacesTheOld() {
        // Ids start at 1; a call with any other id returns null or false and changes nothing.
        val machine = HomeConsultGuideStateMachine()
        val first = machine.enqueue("PRIMARY_CTA", 750)
        assertEquals(1L to HomeConsultGuidePhase.PENDING, first.id to first.phase)
        assertNull(machine.markVisible(2))
        assertEquals(HomeConsultGuidePhase.VISIBLE, machine.markVisible(1)?.phase)
        // restorePending turns a visible guide back into a pending one.
        assertEquals(HomeConsultGuidePhase.PENDING, machine.restorePending(1)?.phase)
        // A new request replaces the first, so completing the first id now returns false.
        val second = machine.enqueue("QUICK_TAB", 0)
        assertFalse(machine.complete(first.id))
        assertTrue(machine.complete(second.id))
        assertNull(machine.request)
    }

    @Test
    fun coordinatorRestoresAVisibleGuideAsPendingAndNeverReusesAnId() {
        // A second view model on the same handle stands for the screen being recreated.
        val handle = SavedStateHandle()
        val coordinator = HomeConsultGuideCoordinatorViewModel(handle)
        // Without a delay argument the request uses 750, as the restored value shows.
        coordinator.enqueue("QUICK_TAB")
        coordinator.markVisible(1)
        val restored = HomeConsultGuideCoordinatorViewModel(handle)
        // A guide that was visible comes back pending, so it is shown again.
        assertEquals(HomeConsultGuideRequest(1, "QUICK_TAB", 750, HomeConsultGuidePhase.PENDING), restored.request.value)
        restored.enqueue("PRIMARY_CTA", 0)
        // The id counter lives in the handle, so the next id is 2 and not 1 again.
        assertEquals(2L, restored.current()?.id)
        restored.complete(2)
        // Completion is written to the handle too, so a later view model sees no request.
        assertNull(HomeConsultGuideCoordinatorViewModel(handle).current())
    }

    @Test
    fun displayAndTriggerRules() {
        val display = HomeConsultGuideDisplayPolicy.INSTANCE
        // Display fails when the last count is 0 or when the second flag is false.
        assertTrue(display.canDisplay(true, true, true, 10, 10))
        assertFalse(display.canDisplay(true, true, true, 10, 0))
        assertFalse(display.canDisplay(true, false, true, 10, 10))
        assertEquals(HomeConsultGuideTrigger.ONBOARDING_EXIT, HomeConsultGuideTriggerPolicy.fromOnboardingBack("LABOR", false))
        // A blank case type gives no trigger.
        assertEquals(HomeConsultGuideTrigger.NONE, HomeConsultGuideTriggerPolicy.fromOnboardingBack(" ", false))
        assertEquals(HomeConsultGuideTrigger.QUICK_EXIT_WITHOUT_LEAD, HomeConsultGuideTriggerPolicy.fromQuickReturn(false, false))
        // A saved draft suppresses the quick-exit trigger.
        assertEquals(HomeConsultGuideTrigger.NONE, HomeConsultGuideTriggerPolicy.fromQuickReturn(false, false, hasDraft = true))
        assertFalse(HomeBottomQuickConsultHintPolicy.INSTANCE.shouldScheduleAfterQuickReturn(true, false, false))
        assertTrue(HomeBottomQuickConsultHintPolicy.INSTANCE.shouldScheduleAfterQuickReturn(false, false, false))
    }

    @Test
    fun tickerWalksFivePairsPerCycleAndRunsOnlyInTheForeground() {
        val (first, second) = HomeConsultTickerPolicy.visiblePair(7)
        assertEquals("尾号5268用户 咨询了“借款欠款纠纷”问题", first.content)
        assertEquals("尾号3086用户" to 5, second.maskedUser to second.minutesAgo)
        // The second item of pair 4 is the first item of cycle 0.
        assertEquals(HomeConsultTickerPolicy.visiblePair(4).second, HomeConsultTickerPolicy.itemsForCycle(0)[0])
        // A negative step wraps: -1 gives the same pair as stepPeriod - 1.
        assertEquals(HomeConsultTickerPolicy.visiblePair(-1), HomeConsultTickerPolicy.visiblePair(HomeConsultTickerPolicy.stepPeriod - 1))
        // The ticker stops once the app is in the background, even while mounted and started.
        assertFalse(HomeConsultTickerPolicy.shouldRun(isMounted = true, activityStarted = true, appForeground = false))
    }
}
