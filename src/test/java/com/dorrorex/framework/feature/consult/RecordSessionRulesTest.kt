package com.dorrorex.framework.feature.consult

import com.dorrorex.framework.ui.ConsultationRecordsEmptyStatePolicy
import com.dorrorex.framework.ui.ConsultationRecordsEmptyStatePolicy.Filter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class RecordSessionRulesTest {
    @Test
    fun aLoggedOutUserSeesOneEmptyStateAndEachFilterItsOwn() {
        // Logged out, every filter shows the same title.
        val loggedOut = Filter.entries.map { ConsultationRecordsEmptyStatePolicy.resolve(false, it).title }.toSet()
        assertEquals(setOf("登录后可查看咨询记录"), loggedOut)
        assertEquals(
            listOf("暂无咨询记录", "暂无进行中的咨询", "暂无已完成的咨询"),
            Filter.entries.map { ConsultationRecordsEmptyStatePolicy.resolve(true, it).title },
        )
    }

    @Test
    fun refreshesAreForcedOnlyOnAChangeAndOnlyAForcedOneCancelsALoad() {
        // Forced only when the last flag is set and either pair differs (1→2 or 5→6).
        assertTrue(ProfileRecordsRefreshPolicy.shouldForceRefresh(1, 2, 5, 5, true))
        assertTrue(ProfileRecordsRefreshPolicy.shouldForceRefresh(1, 1, 5, 6, true))
        assertFalse(ProfileRecordsRefreshPolicy.shouldForceRefresh(1, 1, 5, 5, true))
        assertFalse(ProfileRecordsRefreshPolicy.shouldForceRefresh(1, 2, 5, 6, false))
        // Only a forced refresh cancels the load in flight.
        assertTrue(RecordRefreshRequestPolicy.shouldCancelInFlight(true, true))
        assertFalse(RecordRefreshRequestPolicy.shouldCancelInFlight(true, false))
    }

    @Test
    fun resultsOfAnotherSessionGenerationAreDropped() {
        // Snapshots of one generation match; advance() makes earlier snapshots stale, so late
        // results from a previous session are dropped.
        val before = CurrentAppSessionGeneration.snapshot()
        assertTrue(RecordResultSessionPolicy.shouldAccept(before, CurrentAppSessionGeneration.snapshot()))
        CurrentAppSessionGeneration.advance()
        assertFalse(RecordResultSessionPolicy.shouldAccept(before, CurrentAppSessionGeneration.snapshot()))
    }

    @Test
    fun theSessionIsClearedWhenLoggedOutOrTheAccountStateForbidsIt() {
        assertTrue(CurrentSessionValidationPolicy.shouldClear(false, null, null))
        assertFalse(CurrentSessionValidationPolicy.shouldClear(true, null, null))
        // 409006 clears only with the message saying the account state forbids it; another
        // message, or 409007, keeps the session.
        assertTrue(CurrentSessionValidationPolicy.shouldClear(null, 409006, "提示：当前账号状态不允许注销"))
        assertFalse(CurrentSessionValidationPolicy.shouldClear(null, 409006, "请稍后重试"))
        assertFalse(CurrentSessionValidationPolicy.shouldClear(null, 409007, "账号不存在或不属于当前应用"))
    }
}
