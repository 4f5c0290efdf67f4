package com.dorrorex.framework.feature.runtime

import json.JsonField

/**
 * Every identifier defaults to null, so any may be absent. Wire names come from the JsonField
 * keys, not the property names.
 */
data class RuntimeAttributionIdentifiers(@JsonField("oaid") val oaid: String? = null, @JsonField("installReferrer") val installReferrer: String? = null, @JsonField("imeiMd5") val imeiMd5: String? = null, @JsonField("huaweiInstallAttribution") val huaweiInstallAttribution: HuaweiInstallAttribution? = null)
