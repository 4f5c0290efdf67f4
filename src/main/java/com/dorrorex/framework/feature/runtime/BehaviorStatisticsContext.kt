/*
 * Context that the factory's create returns. The digest and type are nullable because create still
 * builds a context when the device identity cannot be resolved.
 */
package com.dorrorex.framework.feature.runtime

import com.google.gson.annotations.SerializedName

data class BehaviorStatisticsContext(
  @SerializedName("eventId") val eventId: String,
  @SerializedName("androidIdDigest") val androidIdDigest: String?,
  @SerializedName("deviceIdType") val deviceIdType: String?,
  @SerializedName("consentRevision") val consentRevision: Long,
  @SerializedName("disclosureVersion") val disclosureVersion: String,
)
