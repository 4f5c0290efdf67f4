package com.dorrorex.framework.feature.consult.nativeflow

import com.dorrorex.framework.feature.consult.PostLeadMessagePayload
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class NativeConsultRulesTest {
    private fun msg(id: String, role: NativeMessageRole, text: String = id) = NativeConsultMessage(id, role, text, "10:00")

    @Test
    fun requestIdsAreReusedOnlyForTheSamePendingWrite() {
        // The factory numbers ids per call: the first generated one is "consult-create-1".
        var n = 0
        val tracker = NativeConsultRequestIdTracker { prefix -> "$prefix-${++n}" }
        // The first claim takes the preset id, with isRetry false.
        val first = tracker.claim(NativeConsultWriteKind.CREATE, "new:home:", "公司  拖欠工资 ", "onboarding-consult-r1")
        assertEquals(NativeConsultRequestClaim("onboarding-consult-r1", false), first)
        // Same kind and key, and text that differs only in spacing, counts as the same pending
        // write: the same id comes back with isRetry true.
        assertEquals(NativeConsultRequestClaim("onboarding-consult-r1", true),
            tracker.claim(NativeConsultWriteKind.CREATE, "new:home:", "公司 拖欠工资"))
        // Different text while another write is pending gets a generated id; the preset passed
        // here is not used.
        val other = tracker.claim(NativeConsultWriteKind.CREATE, "new:home:", "别的问题", "ignored-while-pending")
        assertEquals("consult-create-1", other.requestId)
        tracker.complete(NativeConsultWriteKind.CREATE, first.requestId)
        // After the first completes, the second write is still pending, so claiming it again is a
        // retry.
        assertTrue(tracker.claim(NativeConsultWriteKind.CREATE, "new:home:", "别的问题").isRetry)
        tracker.complete(NativeConsultWriteKind.CREATE, other.requestId)
        // With nothing pending, the next claim draws a fresh id from the factory.
        assertEquals(NativeConsultRequestClaim("consult-create-2", false),
            tracker.claim(NativeConsultWriteKind.CREATE, "new:home:", "别的问题"))
    }

    @Test
    fun recoveryStartsRestoresOrStartsNewAndMergesPostLeadMessagesOnce() {
        // A blank prefill restores; any prefill starts new, even when a restore is possible.
        assertEquals(NativeConsultStartAction.RESTORE, NativeConsultStartPolicy.action(restorable = true, prefill = " "))
        assertEquals(NativeConsultStartAction.START_NEW, NativeConsultStartPolicy.action(restorable = true, prefill = "离婚"))
        assertEquals(NativeConsultStartAction.IDLE, NativeConsultStartPolicy.action(restorable = false, prefill = ""))
        // Starting new over a restorable consultation detaches that consultation.
        assertTrue(NativeConsultStartPolicy.shouldDetachRestorableConsultation(NativeConsultStartAction.START_NEW, true))
        assertEquals(NativeConsultRecoveredPrefillAction.NONE,
            NativeConsultRecoveredPrefillPolicy.action(leadSubmitted = true, prefill = ""))
        assertEquals(NativeConsultRecoveredPrefillAction.START_NEW,
            NativeConsultRecoveredPrefillPolicy.action(leadSubmitted = false, leadPromptReady = true, prefill = "x"))
        assertEquals(NativeConsultRecoveredPrefillAction.CONTINUE_RECOVERED,
            NativeConsultRecoveredPrefillPolicy.action(leadSubmitted = false, prefill = "x"))
        // A 500 is classed as retryable.
        assertEquals(NativeRecoveryFailureDisposition.RETRYABLE, NativeConsultRecoveryPolicy.classify(500))
        // pm-1 is already present and not added twice, the LAWYER message is left out, the client
        // id stands in when there is no message id, and text is trimmed.
        val merged = NativePostLeadRecoveryMapper.merge(
            listOf(msg("pm-1", NativeMessageRole.USER)),
            listOf(
                PostLeadMessagePayload(messageId = "pm-1", senderType = "USER", text = "重复"),
                PostLeadMessagePayload(messageId = "pm-2", senderType = "LAWYER", text = "律师"),
                PostLeadMessagePayload(clientMessageId = "post-lead-3", senderType = "USER", text = " 补充 "),
            ),
            "11:00",
        )
        assertEquals(listOf("pm-1", "post-lead-3"), merged.map { it.id })
        assertEquals("补充", merged.last().text)
    }

    @Test
    fun leadSubmissionAcceptsOnlyLiveStatusesAndKeepsOneStatusCard() {
        // With the first flag set even CANCELLED is accepted; otherwise RETRYABLE_FAILED is
        // refused and PENDING_DISPATCH is accepted.
        assertFalse(NativeLeadSubmissionPolicy.acceptsSubmission(false, "RETRYABLE_FAILED"))
        assertTrue(NativeLeadSubmissionPolicy.acceptsSubmission(true, "CANCELLED"))
        assertTrue(NativeLeadSubmissionPolicy.acceptsSubmission(false, "PENDING_DISPATCH"))
        // Submitting needs a summary version as well as a consultation id.
        assertFalse(NativeLeadSubmissionPolicy.canSubmit(NativeConsultUiState(consultationId = "c-1")))
        assertTrue(NativeLeadSubmissionPolicy.canSubmit(NativeConsultUiState(consultationId = "c-1", summaryVersionId = "sv")))
        val status = msg("lead-2", NativeMessageRole.STATUS)
        val messages = listOf(msg("lead-1", NativeMessageRole.STATUS), msg("u", NativeMessageRole.USER), msg("lead-0", NativeMessageRole.STATUS))
        // All existing status cards collapse into the new one; here it ends up ahead of u.
        assertEquals(listOf("lead-2", "u"), NativeLeadSubmissionPolicy.upsertStatus(messages, status).map { it.id })
        // Busy and the quick replies are cleared, the phase goes back to QUESTIONING, and an error
        // asks for more detail.
        val reset = NativeLeadSubmissionPolicy.afterContentRequired(
            NativeConsultUiState(phase = NativeConsultPhase.LEAD_SUBMITTING, busy = true, quickReplies = listOf("重新提交")))
        assertEquals(NativeConsultUiState(phase = NativeConsultPhase.QUESTIONING, error = "请补充具体问题后再提交"), reset)
    }

    @Test
    fun phoneVerifyCardIsAppendedOnceMovedWhileFreshAndOffersResubmitAfterVerifiedFailure() {
        // An existing card with a last count of 1 moves to the end, and at 2 stays where it is.
        assertEquals(PhoneVerifyPromptPlacement.KEEP, PhoneVerifyCardPolicy.promptPlacement(true, false, true, 0))
        assertEquals(PhoneVerifyPromptPlacement.APPEND, PhoneVerifyCardPolicy.promptPlacement(false, false, false, 5))
        assertEquals(PhoneVerifyPromptPlacement.MOVE_TO_END, PhoneVerifyCardPolicy.promptPlacement(false, true, true, 1))
        assertEquals(PhoneVerifyPromptPlacement.KEEP, PhoneVerifyCardPolicy.promptPlacement(false, true, true, 2))
        val card = msg("card", NativeMessageRole.PHONE_VERIFY_CARD)
        // MOVE_TO_END puts the card after the assistant message.
        val placed = PhoneVerifyCardPolicy.placePrompt(listOf(card, msg("a", NativeMessageRole.ASSISTANT)), card, PhoneVerifyPromptPlacement.MOVE_TO_END)
        assertEquals(listOf("a", "card"), placed.map { it.id })
        // SUCCESS with an error message means verification passed but the submission failed, so
        // the card offers a resubmit.
        assertEquals(PhoneVerifyCardAction.RETRY_LEAD_SUBMISSION,
            PhoneVerifyCardPolicy.cardAction(PhoneVerifyUiState(PhoneVerifyStatus.SUCCESS, errorMessage = "提交失败")))
        assertEquals(PhoneVerifyCardAction.VERIFY_PHONE, PhoneVerifyCardPolicy.cardAction(PhoneVerifyUiState(PhoneVerifyStatus.FAILED)))
        // Spaces are removed; a number without a mask is refused.
        assertEquals("138****1234", PhoneVerifyCardPolicy.normalizeMaskedPhone("138 **** 1234"))
        assertNull(PhoneVerifyCardPolicy.normalizeMaskedPhone("13800001234"))
        // A failed verification in LOGIN_REQUIRED falls back to QUESTIONING.
        assertEquals(NativeConsultPhase.QUESTIONING,
            PhoneVerifyCardPolicy.phaseAfterVerificationFailure(NativeConsultPhase.LOGIN_REQUIRED, false))
    }

    @Test
    fun backInterceptShowsOncePerStageAndQuotesTheFirstQuestion() {
        // Leading space, a newline and 100 more characters, so the quote must be flattened and
        // cut.
        val started = NativeConsultUiState(messages = listOf(msg("u", NativeMessageRole.USER, " 公司\n拖欠 " + "工资".repeat(50))))
        assertEquals(NativeBackInterceptStage.NOT_STARTED, NativeBackInterceptPolicy.stageFor(NativeConsultUiState()))
        assertEquals(NativeBackInterceptStage.STARTED, NativeBackInterceptPolicy.stageFor(started))
        // turnIndex 2 is NEAR_COMPLETE; LOGIN_REQUIRED at turn 3 is CONTACT.
        assertEquals(NativeBackInterceptStage.NEAR_COMPLETE, NativeBackInterceptPolicy.stageFor(started.copy(turnIndex = 2)))
        assertEquals(NativeBackInterceptStage.CONTACT,
            NativeBackInterceptPolicy.stageFor(started.copy(phase = NativeConsultPhase.LOGIN_REQUIRED, turnIndex = 3)))
        // A stage already shown is not intercepted again, and a completed lead never is.
        assertFalse(NativeBackInterceptPolicy.shouldIntercept(started, setOf(NativeBackInterceptStage.STARTED)))
        assertFalse(NativeBackInterceptPolicy.shouldIntercept(started.copy(leadCompleted = true)))
        val content = NativeBackInterceptPolicy.contentFor(started)
        // The newline becomes a space, the text is trimmed, and the quote is cut to 80 characters.
        assertEquals(80, content.quotedQuestion.length)
        assertTrue(content.quotedQuestion.startsWith("公司 拖欠 工资"))
        // With no user message the quote is placeholder text.
        assertEquals("还没有开始描述问题", NativeBackInterceptPolicy.contentFor(NativeConsultUiState()).quotedQuestion)
    }

    @Test
    fun retriesPutTheRetryChipFirstAndTerminalSessionCodesAskForLogin() {
        // The retry chip moves to the front and the list is capped at four, so d is dropped.
        assertEquals(listOf("重新发送", "a", "b", "c"), NativeQuestionRetryPolicy.actionsAfterFailure(listOf("a", "重新发送", "b", "c", "d")))
        // With resubmission allowed both actions appear; otherwise only skipping is visible.
        assertEquals(listOf("重新提交", "先不留"), LeadContactActionPolicy.actionsAfterSubmitFailure(true))
        assertEquals(listOf("先不留"), LeadContactActionPolicy.visibleActions(LeadContactActionPolicy.actionsAfterSubmitFailure(false), true))
        assertEquals(listOf("重新提交"), NativeLeadAutoSubmitPolicy.INSTANCE.actionsAfterConfirmationFailure())
        // 409007 requires login; 401017 and null do not.
        assertTrue(NativeAuthRecoveryPolicy.INSTANCE.requiresLogin(409007))
        assertFalse(NativeAuthRecoveryPolicy.INSTANCE.requiresLogin(401017))
        assertFalse(NativeAuthRecoveryPolicy.INSTANCE.requiresLogin(null))
    }
}
