/*
 * Wraps oneLoginResult: if it fails, any session issued before the failure is logged out. The
 * outcome is then published, records are reloaded on success, and done receives the result.
 */
package com.dorrorex.framework.feature.consult

import com.dorrorex.framework.util.RequestIds

suspend fun LinfaViewModel.runOneLoginFlow(
    processId: String,
    token: String,
    requestId: String,
    authCode: String?,
    done: (Result<Unit>) -> Unit,
) {
    var issuedSession: AuthSessionResponse? = null
    // A blank or whitespace-only id, such as "  ", is replaced by a fresh one.
    val effectiveRequestId = requestId.trim().ifBlank { RequestIds.create() }
    val result = resultOf(true) {
        oneLoginResult(processId, token, effectiveRequestId, authCode) { issuedSession = it }
    }
    // A session that was issued before the login failed is logged out again.
    if (result.isFailure) {
        issuedSession?.accessToken?.takeIf { it.isNotBlank() }?.let {
            runCatching { api.logout("Bearer $it") }
        }
    }
    val success = result.isSuccess
    _loginChanged.value = success
    if (success) loadRecords()
    done(result)
}
