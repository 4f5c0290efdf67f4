/*
 * Sends an SMS to the given phone and records the returned challenge id and that phone on the
 * model.
 */
package com.dorrorex.framework.feature.consult

import com.dorrorex.framework.feature.runtime.AppRuntimeRepository
import com.dorrorex.framework.util.RequestIds

internal suspend fun sendSmsResult(
    model: LinfaViewModel,
    phone: String,
): SendSmsResponse = model.api.sendSms(
    runtimeToken = AppRuntimeRepository.requireRuntimeToken(),
    request = SendSmsRequest(
        mobile = phone,
        requestId = RequestIds.create(),
    ),
).requireData().also { response ->
    model.pendingChallengeId = response.challengeId.orEmpty()
    model.pendingChallengePhone = phone
    // Both fields are set before this check, so a failure still overwrites them.
    require(model.pendingChallengeId.isNotBlank()) { "短信挑战标识为空，请重新获取验证码。" }
}
