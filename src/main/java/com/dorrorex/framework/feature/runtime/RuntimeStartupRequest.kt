package com.dorrorex.framework.feature.runtime

import n3.b_2

/**
 * Serialization goes through the adapter, so the field annotations here are not what drives the
 * JSON layout.
 */
@n3.a_2(RuntimeStartupRequestAdapter::class)
data class RuntimeStartupRequest(
    @b_2("eventId") val eventId: String,
    @b_2("androidIdDigest") val androidIdDigest: String?,
    @b_2("disclosureVersion") val disclosureVersion: String,
    @b_2("consentRevision") val consentRevision: Long,
    @b_2("deviceIdType") val deviceIdType: String = "ANDROID_ID",
)
