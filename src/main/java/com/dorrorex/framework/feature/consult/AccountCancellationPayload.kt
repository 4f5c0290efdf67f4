/*
 * Holds a cancellation result whose fields are all nullable and default to null.
 */
package com.dorrorex.framework.feature.consult

data class AccountCancellationPayload(
    val requestId: String? = null,
    val requestNo: String? = null,
    val status: String? = null,
    val message: String? = null,
)
