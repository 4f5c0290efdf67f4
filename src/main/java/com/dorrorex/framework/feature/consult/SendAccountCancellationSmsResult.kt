/*
 * Starts the SMS challenge for account cancellation and stores its challenge id on the model,
 * where requestAccountCancellationResult later reads it.
 */
package com.dorrorex.framework.feature.consult

import com.dorrorex.framework.feature.runtime.AppRuntimeRepository
import com.dorrorex.framework.util.RequestIds

internal suspend fun sendAccountCancellationSmsResult(
    token: String,
    model: LinfaViewModel,
): SendSmsResponse {
    require(token.isNotBlank()) { "请先登录后再注销账号。" }
    return model.api.sendSms(
        runtimeToken = AppRuntimeRepository.requireRuntimeToken(),
        request = SendSmsRequest(
            purpose = "CANCEL_ACCOUNT",
            requestId = RequestIds.create(),
        ),
        authorization = "Bearer $token",
    ).requireData().also { response ->
        model.accountCancellationChallengeId = response.challengeId.orEmpty()
        // The id is stored before this check, so a blank id still overwrites any earlier one
        // before throwing.
        require(model.accountCancellationChallengeId.isNotBlank()) { "短信挑战标识为空，请重新获取验证码。" }
    }
}
