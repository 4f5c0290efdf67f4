/*
 * Completes SMS login: the code is verified against the pending challenge for a ticket, which is
 * then exchanged for a session.
 */
package com.dorrorex.framework.feature.consult

import com.dorrorex.framework.feature.runtime.AppRuntimeRepository
import com.dorrorex.framework.feature.runtime.BehaviorStatistics
import com.dorrorex.framework.util.RequestIds

suspend fun LinfaViewModel.loginResult(
    phone: String,
    code: String,
    onIssued: (AuthSessionResponse?) -> Unit,
) {
    // Fails before any network call unless a challenge is pending for this same phone number.
    require(pendingChallengeId.isNotBlank() && pendingChallengePhone == phone) { "请先重新获取验证码。" }
    val runtimeToken = AppRuntimeRepository.requireRuntimeToken()
    val session = api.verifySms(
        runtimeToken,
        VerifySmsRequest(pendingChallengeId, code, RequestIds.create()),
    ).requireData()
    val loginTicket = session.smsVerificationTicket.orEmpty()
    require(loginTicket.isNotBlank()) { "短信验证凭证为空，请重新获取验证码。" }
    val issued = api.smsLogin(
        runtimeToken,
        SmsLoginRequest(
            loginTicket,
            RequestIds.create(),
            BehaviorStatistics.authenticationContext(),
        ),
    ).requireData()
    // The session is reported before completion, so the caller holds it even if a later step
    // throws.
    onIssued(issued)
    completeLoginSession(issued)
    clearPendingChallenge()
}
