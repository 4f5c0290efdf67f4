package com.dorrorex.framework.feature.onboarding

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class OnboardingResumeAndExitTest {
    private val reference = "0b7f3c7e-8a4e-4a0d-9d3a-2f1e5c6b7a81"
    private val draft = OnboardingEventDraft(reference, 1, 1, "", "", "", "", "DEBT_DISPUTE", "债权债务")

    @Test
    fun quickConsultResumesOnlyItsOwnPendingDraft() {
        // Resumes only for a matching reference, a false last flag and a draft that has a case
        // type.
        assertTrue(OnboardingResumePolicy.shouldResume(reference, draft, false))
        assertFalse(OnboardingResumePolicy.shouldResume(reference, draft, true))
        assertFalse(OnboardingResumePolicy.shouldResume("", draft, false))
        assertFalse(OnboardingResumePolicy.shouldResume(reference.replace('0', '1'), draft, false))
        assertFalse(OnboardingResumePolicy.shouldResume(reference, draft.copy(caseTypeCode = null, caseTypeLabel = null), false))
    }

    @Test
    fun migrationLeavesFirstLaunchPendingAndNeverCompletesOverADraft() {
        // A first launch initializes the schema but leaves onboarding pending.
        val first = OnboardingEligibilityPolicy.migrate(false, false, false, false)
        assertEquals(true to false, first.schemaInitialized to first.completed)
        assertTrue(OnboardingEligibilityPolicy.migrate(true, true, false, true).completed)
        // Completion is withheld only when the last two flags are both true.
        assertFalse(OnboardingEligibilityPolicy.migrate(true, true, true, true).completed)
        assertTrue(OnboardingEligibilityPolicy.migrate(true, true, true, false).completed)
    }

    @Test
    fun exitRunsOnceAndRuntimeLoadRetriesOnce() {
        val gate = OnboardingExitGate()
        // The gate lets one exit start; later attempts are refused.
        assertTrue(gate.tryStart())
        assertFalse(gate.tryStart())
        // One retry after the first failed load, none after that.
        assertTrue(OnboardingRuntimeLoadPolicy.INSTANCE.shouldRetry(0))
        assertFalse(OnboardingRuntimeLoadPolicy.INSTANCE.shouldRetry(1))
    }
}
