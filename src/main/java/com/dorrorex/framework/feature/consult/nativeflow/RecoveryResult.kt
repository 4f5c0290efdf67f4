/*
 * Bundles a consultation recovery payload with its post-lead recovery result in one immutable
 * value.
 */
package com.dorrorex.framework.feature.consult.nativeflow

import com.dorrorex.framework.feature.consult.ConsultationRecoveryPayload

internal data class RecoveryResult(
    val consultation: ConsultationRecoveryPayload,
    val postLead: PostLeadRecoveryResult,
)
