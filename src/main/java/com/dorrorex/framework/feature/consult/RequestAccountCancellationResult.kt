/*
 * Confirms account cancellation: it trades the SMS code and the challenge id stored by
 * sendAccountCancellationSmsResult for a verification ticket, then sends that ticket to request
 * cancellation.
 */
package com.dorrorex.framework.feature.consult

import com.dorrorex.framework.feature.runtime.AppRuntimeRepository
import com.dorrorex.framework.util.RequestIds

internal suspend fun requestAccountCancellationResult(
    token: String,
    model: LinfaViewModel,
    smsCode: String,
): AccountCancellationResponse {
    // Each check throws before any network call.
    require(token.isNotBlank()) { "请先登录后再注销账号。" }
    require(model.accountCancellationChallengeId.isNotBlank()) { "请先重新获取验证码。" }
    require(smsCode.isNotBlank()) { "请输入验证码。" }
    // The code is trimmed, and a missing ticket becomes empty and fails the check below.
    val smsVerificationTicket = model.api.verifySms(
        runtimeToken = AppRuntimeRepository.requireRuntimeToken(),
        request = VerifySmsRequest(
            challengeId = model.accountCancellationChallengeId,
            code = smsCode.trim(),
            requestId = RequestIds.create(),
        ),
        authorization = "Bearer $token",
    ).requireData().smsVerificationTicket.orEmpty()
    require(smsVerificationTicket.isNotBlank()) { "短信验证凭证为空，请重新获取验证码。" }
    // Uses a fresh request id, not the one sent to verifySms.
    return model.api.requestAccountCancellation(
        authorization = "Bearer $token",
        request = AccountCancellationRequest(
            smsVerificationTicket = smsVerificationTicket,
            requestId = RequestIds.create(),
        ),
    ).requireData().toDomain()
}
