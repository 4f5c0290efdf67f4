/*
 * Gson request body for one behavior event. Each JSON key is fixed by SerializedName, so renaming
 * a property does not change the wire format. Here the digest and type are non-null.
 */
package com.dorrorex.framework.feature.runtime

import com.google.gson.annotations.SerializedName

data class BehaviorEventRequest(
  @SerializedName("eventId") val eventId: String,
  @SerializedName("eventType") val eventType: String,
  @SerializedName("occurredAt") val occurredAt: String,
  @SerializedName("androidIdDigest") val androidIdDigest: String,
  @SerializedName("deviceIdType") val deviceIdType: String,
  @SerializedName("consentRevision") val consentRevision: Long,
  @SerializedName("disclosureVersion") val disclosureVersion: String,
)
