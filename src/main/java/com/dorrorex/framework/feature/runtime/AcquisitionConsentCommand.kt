/*
 * Groups a consent status, policy version, expected revision and request id into one value.
 */
package com.dorrorex.framework.feature.runtime

data class AcquisitionConsentCommand(
    val status: String,
    val policyVersion: String,
    val expectedRevision: Long,
    val requestId: String,
)
