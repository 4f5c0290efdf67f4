/*
 * Turns the stored JSON into a consent record and ranks why the OAID gate is closed. Decoding
 * fails closed: null, malformed or rule-breaking data all yield the default
 * AcquisitionConsentState. The gate function is pure, and the first reason that matches wins.
 */
@file:JvmName("AcquisitionConsentStoreKt")

package com.dorrorex.framework.feature.runtime

import com.google.gson.Gson
import java.util.UUID

/**
 * A pending command must mirror the record's status and the current policy version, and have a
 * canonical UUID id. For example, an uppercase id passes, but one with missing leading zeros
 * fails. Any violation discards the whole record.
 */
fun decodeAcquisitionConsentState(value: String?): AcquisitionConsentState {
    return runCatching {
        (Gson().fromJson(value, AcquisitionConsentState::class.java)
            ?.also { state ->
            require(
                state.status in setOf(
                    "UNCONFIRMED",
                    "GRANTED",
                    "DENIED",
                    "WITHDRAWN"
                ) && state.serverRevision >= 0
            )
            state.pending?.let { pending ->
                require(pending.status == state.status && pending.status in setOf(
                    "GRANTED",
                    "DENIED",
                    "WITHDRAWN"
                ) && pending.policyVersion == AcquisitionConsentStateMachine.POLICY_VERSION &&
                    pending.expectedRevision >= 0 &&
                    UUID.fromString(pending.requestId).toString() ==
                    pending.requestId.lowercase())
            }
        } ?: AcquisitionConsentState())
    }.getOrDefault(AcquisitionConsentState())
}

/**
 * Order matters. For example, GRANTED with prefetch allowed but collection not reports
 * INITIAL_GRANT_PREFETCH, not PENDING_SERVER.
 */
fun diagnoseOaidGate(
    privacyAgreed: Boolean,
    localRecordAvailable: Boolean,
    state: AcquisitionConsentState,
    canCollect: Boolean,
    canPrefetchOaid: Boolean,
    attributionCanCollect: Boolean
): OaidGateReason = when {
    !privacyAgreed -> OaidGateReason.BASIC_NOT_AGREED
    state.status == "DENIED" -> OaidGateReason.DENIED
    state.status == "WITHDRAWN" -> OaidGateReason.WITHDRAWN
    state.status == "UNCONFIRMED" -> OaidGateReason.UNCONFIRMED
    state.policyVersion != AcquisitionConsentStateMachine.POLICY_VERSION ->
        OaidGateReason.POLICY_MISMATCH
    !localRecordAvailable -> OaidGateReason.LOCAL_RECORD_UNAVAILABLE
    canPrefetchOaid -> OaidGateReason.INITIAL_GRANT_PREFETCH
    !canCollect -> OaidGateReason.PENDING_SERVER
    !attributionCanCollect -> OaidGateReason.TRACKING_LIMITED
    else -> OaidGateReason.ALLOWED
}
