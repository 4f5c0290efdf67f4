/*
 * Carries both a required SMS verification ticket and a request id for an account cancellation.
 */
package com.dorrorex.framework.feature.consult

data class AccountCancellationRequest(
    val smsVerificationTicket: String,
    val requestId: String,
)
