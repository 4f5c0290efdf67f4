/*
 * Local consent state, starting UNCONFIRMED with no pending command to send.
 */
package com.dorrorex.framework.feature.runtime

data class AcquisitionConsentState(
    val status: String = "UNCONFIRMED",
    val policyVersion: String = "",
    val serverRevision: Long = 0L,
    val pending: AcquisitionConsentCommand? = null
)
