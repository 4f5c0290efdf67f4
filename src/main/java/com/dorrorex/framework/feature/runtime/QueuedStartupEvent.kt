/*
 * Holds one queued startup event as an immutable value, with generated equality and copy.
 */
package com.dorrorex.framework.feature.runtime

/**
 * androidIdDigest must always be passed, even as null, while the last two fields default to null.
 */
data class QueuedStartupEvent(
    val eventId: String,
    val createdAtMillis: Long,
    val consentRevision: Long,
    val androidIdDigest: String?,
    val deviceIdType: String? = null,
    val disclosureVersion: String? = null,
)
