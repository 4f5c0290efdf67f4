/*
 * Pairs a request id with whether this attempt is a retry.
 */
package com.dorrorex.framework.feature.consult.nativeflow

data class NativeConsultRequestClaim(
    val requestId: String,
    val isRetry: Boolean
)
