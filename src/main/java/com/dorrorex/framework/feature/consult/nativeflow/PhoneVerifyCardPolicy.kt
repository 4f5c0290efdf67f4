/*
 * Decides how the phone verification card behaves in the consult chat. It sets which action the
 * card offers, what follows a verification success or failure, and where the card sits among the
 * messages. promptPlacement picks a placement and placePrompt applies it.
 */
package com.dorrorex.framework.feature.consult.nativeflow

internal object PhoneVerifyCardPolicy {
    private val maskedPhonePattern = Regex("^\\d{3}\\*{4}\\d{4}$")
    private const val MAX_PROMPT_EXPOSURES = 2

    fun afterAgreementRequired(
        state: PhoneVerifyUiState,
        message: String,
    ): PhoneVerifyUiState = state.copy(
        status = PhoneVerifyStatus.READY,
        errorMessage = message,
    )

    fun cardAction(state: PhoneVerifyUiState): PhoneVerifyCardAction = when {
        // Only a SUCCESS status with a non-blank error offers RETRY_LEAD_SUBMISSION. Any other
        // state, including SUCCESS with a blank error, offers VERIFY_PHONE.
        state.status == PhoneVerifyStatus.SUCCESS && !state.errorMessage.isNullOrBlank() ->
            PhoneVerifyCardAction.RETRY_LEAD_SUBMISSION
        else -> PhoneVerifyCardAction.VERIFY_PHONE
    }

    fun actionAfterVerification(
        confirmationPending: Boolean,
        canConfirmSummary: Boolean,
    ): PhoneVerificationSuccessAction = when {
        confirmationPending && canConfirmSummary -> PhoneVerificationSuccessAction.CONFIRM_SUMMARY
        else -> PhoneVerificationSuccessAction.CONTINUE_CONVERSATION
    }

    fun normalizeMaskedPhone(value: String?): String? {
        // Spaces are removed before matching three digits, four asterisks and four digits, so "123
        // **** 4567" is accepted. Other input, including null, gives null.
        val normalized = value.orEmpty().replace(" ", "").trim()
        return normalized.takeIf(maskedPhonePattern::matches)
    }

    /**
     * An existing card that is being opened is moved to the end only while fewer than two exposures
     * have been shown; otherwise an existing card stays put.
     */
    fun promptPlacement(
        alreadyVerified: Boolean,
        cardExists: Boolean,
        openPhoneCard: Boolean,
        visibleExposures: Int,
    ): PhoneVerifyPromptPlacement = when {
        // A verified user always gets KEEP, even when no card exists yet.
        alreadyVerified -> PhoneVerifyPromptPlacement.KEEP
        cardExists &&
            openPhoneCard &&
            visibleExposures < MAX_PROMPT_EXPOSURES -> PhoneVerifyPromptPlacement.MOVE_TO_END
        cardExists -> PhoneVerifyPromptPlacement.KEEP
        else -> PhoneVerifyPromptPlacement.APPEND
    }

    fun placePrompt(
        messages: List<NativeConsultMessage>,
        card: NativeConsultMessage,
        placement: PhoneVerifyPromptPlacement,
    ): List<NativeConsultMessage> = when (placement) {
        PhoneVerifyPromptPlacement.KEEP -> messages
        // APPEND and MOVE_TO_END produce the same list: every existing card is removed and the
        // given card is added last, leaving exactly one card.
        PhoneVerifyPromptPlacement.APPEND -> messages.filterNot {
            it.role == NativeMessageRole.PHONE_VERIFY_CARD
        } + card
        PhoneVerifyPromptPlacement.MOVE_TO_END -> {
            val withoutCard = messages.filterNot { it.role == NativeMessageRole.PHONE_VERIFY_CARD }
            withoutCard + card
        }
    }

    fun phaseAfterVerificationFailure(
        currentPhase: NativeConsultPhase,
        reverifyRequired: Boolean,
    ): NativeConsultPhase = when {
        // A required reverify always returns to LOGIN_REQUIRED. Otherwise, a failure while in
        // LOGIN_REQUIRED falls back to QUESTIONING, and any other phase is kept.
        reverifyRequired -> NativeConsultPhase.LOGIN_REQUIRED
        currentPhase == NativeConsultPhase.LOGIN_REQUIRED -> NativeConsultPhase.QUESTIONING
        else -> currentPhase
    }
}
