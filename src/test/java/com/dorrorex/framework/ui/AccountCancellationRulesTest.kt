package com.dorrorex.framework.ui

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * These are plain rule checks that need no Android runtime.
 */
class AccountCancellationRulesTest {
    @Test
    fun eachStepNeedsLoginAndNoSubmissionInFlight() {
        // Changing the second argument, or setting the third (a submission in flight), blocks
        // going on.
        assertTrue(AccountCancellationFlowPolicy.canContinue(true, true, false))
        assertFalse(AccountCancellationFlowPolicy.canContinue(true, false, false))
        assertFalse(AccountCancellationFlowPolicy.canContinue(true, true, true))
        assertTrue(AccountCancellationFlowPolicy.canSendSms(true, false, false, false))
        assertFalse(AccountCancellationFlowPolicy.canSendSms(true, false, false, true))
        assertFalse(AccountCancellationFlowPolicy.canSendSms(false, false, false, false))
        assertFalse(AccountCancellationFlowPolicy.canCloseSmsDialog(true))
        assertFalse(AccountCancellationFlowPolicy.canNavigate(true))
        assertFalse(AccountCancellationFlowPolicy.shouldShowEntry(false))
    }

    @Test
    fun confirmingNeedsASentCodeOfFourToSixCharacters() {
        // Lengths 4 and 6 pass while 3 and 7 fail. With the third argument false, even 6
        // characters fail.
        assertEquals(
            listOf(false, true, true, false),
            listOf(3, 4, 6, 7).map { AccountCancellationFlowPolicy.canConfirm(true, false, true, it) },
        )
        assertFalse(AccountCancellationFlowPolicy.canConfirm(true, false, false, 6))
    }

    @Test
    fun theSettingsMessageShowsOnlyAfterSuccessAndTrimmed() {
        // The text is trimmed, and the result is null when the step failed or the text is blank.
        assertEquals("账号已注销", AccountCancellationUiPolicy.successMessage(true, " 账号已注销 "))
        assertNull(AccountCancellationUiPolicy.successMessage(false, "账号已注销"))
        assertNull(AccountCancellationUiPolicy.successMessage(true, "  "))
    }
}
