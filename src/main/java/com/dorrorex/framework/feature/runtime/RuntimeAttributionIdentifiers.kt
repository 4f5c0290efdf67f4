package com.dorrorex.framework.feature.runtime

import com.google.gson.annotations.SerializedName

/**
 * Every identifier defaults to null, so any may be absent. Wire names come from the SerializedName
 * keys, not the property names.
 */
data class RuntimeAttributionIdentifiers(@SerializedName("oaid") val oaid: String? = null, @SerializedName("installReferrer") val installReferrer: String? = null, @SerializedName("imeiMd5") val imeiMd5: String? = null, @SerializedName("huaweiInstallAttribution") val huaweiInstallAttribution: HuaweiInstallAttribution? = null)
