/*
 * Bundles a required ticket and request id with an optional statistics context, which is null by
 * default.
 */
package com.dorrorex.framework.feature.consult

import com.dorrorex.framework.feature.runtime.BehaviorStatisticsContext

data class SmsLoginRequest(
    val smsVerificationTicket: String,
    val requestId: String,
    val statistics: BehaviorStatisticsContext? = null
)
