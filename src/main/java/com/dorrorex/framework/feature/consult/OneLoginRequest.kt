/*
 * Carries one login call's inputs, with the auth code and statistics allowed to be absent.
 */
package com.dorrorex.framework.feature.consult

import com.dorrorex.framework.feature.runtime.BehaviorStatisticsContext

data class OneLoginRequest(
    val processId: String,
    val token: String,
    val authCode: String?,
    val requestId: String,
    val statistics: BehaviorStatisticsContext? = null,
)
