/*
 * Huawei install attribution made of a track id and an install time in seconds, with JSON field
 * names fixed by SerializedName.
 */
package com.dorrorex.framework.feature.runtime

import com.google.gson.annotations.SerializedName

data class HuaweiInstallAttribution(
    @SerializedName("trackId") val trackId: String,
    @SerializedName("installedAtSeconds") val installedAtSeconds: Long,
) {
    internal fun normalized(): HuaweiInstallAttribution? {
        if (trackId.isBlank()) return null
        // The limit counts UTF-8 bytes, not characters: 6,000 three-byte characters make 18,000
        // bytes, which is over the 16,384 cap.
        if (trackId.toByteArray(Charsets.UTF_8).size > MAX_TRACK_ID_BYTES) return null
        if (installedAtSeconds <= 0L) return null
        return this
    }

    companion object {
        const val MAX_TRACK_ID_BYTES = 16 * 1024
    }
}
