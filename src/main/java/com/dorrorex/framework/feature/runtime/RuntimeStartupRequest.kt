/*
 * Carries one startup event with an optional Android ID digest, a disclosure version and a consent
 * revision number.
 */
package com.dorrorex.framework.feature.runtime

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * Gson reads and writes this type through the adapter, which repeats the same keys by hand, so a
 * renamed key must change in both places.
 */
@JsonAdapter(RuntimeStartupRequestAdapter::class)
data class RuntimeStartupRequest(
    @SerializedName("eventId") val eventId: String,
    @SerializedName("androidIdDigest") val androidIdDigest: String?,
    @SerializedName("disclosureVersion") val disclosureVersion: String,
    @SerializedName("consentRevision") val consentRevision: Long,
    @SerializedName("deviceIdType") val deviceIdType: String = "ANDROID_ID",
)
