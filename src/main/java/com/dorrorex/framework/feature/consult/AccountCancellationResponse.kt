/*
 * Holds a cancellation result whose defaults describe a success with CANCELLED status and a
 * success message.
 */
package com.dorrorex.framework.feature.consult

data class AccountCancellationResponse(
    val requestId: String = "",
    val requestNo: String = "",
    val status: String = "CANCELLED",
    val message: String = "注销成功",
)
