/*
 * Asks the server whether the bearer token's session is logged in.
 */
package com.dorrorex.framework.feature.consult

internal suspend fun validateCurrentSessionResult(
    model: LinfaViewModel,
    token: String,
): Boolean = model.api.currentSession(
    authorization = "Bearer $token",
).requireData().loggedIn
