/*
 * Pairs required attribution identifiers with a consent revision that defaults to zero when
 * omitted.
 */
package com.dorrorex.framework.feature.runtime

import com.google.gson.annotations.SerializedName

data class RuntimeAttributionRequest(@SerializedName("attribution") val attribution: RuntimeAttributionIdentifiers, @SerializedName("consentRevision") val consentRevision: Long = 0)
