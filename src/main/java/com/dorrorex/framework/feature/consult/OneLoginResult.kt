/*
 * Exchanges a number-authentication process id and token for a session and completes login with
 * it.
 */
package com.dorrorex.framework.feature.consult

import com.dorrorex.framework.feature.runtime.AppRuntimeRepository
import com.dorrorex.framework.feature.runtime.BehaviorStatistics

suspend fun LinfaViewModel.oneLoginResult(
    processId: String,
    token: String,
    requestId: String,
    authCode: String?,
    onIssued: (AuthSessionResponse?) -> Unit,
) {
    require(processId.isNotBlank() && token.isNotBlank()) { "本机号码认证凭证无效，请使用短信验证码登录。" }
    // The same request id goes both in the call and inside the body, and a blank authCode is sent
    // as null.
    val issued = api.oneLogin(
        AppRuntimeRepository.requireRuntimeToken(),
        requestId,
        OneLoginRequest(
            processId,
            token,
            authCode?.takeIf { it.isNotBlank() },
            requestId,
            BehaviorStatistics.authenticationContext(),
        ),
    ).requireData()
    onIssued(issued)
    completeLoginSession(issued)
}
