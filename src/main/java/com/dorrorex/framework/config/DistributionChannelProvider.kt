/*
 * Works out which store or official channel this install came from by reading a code from the app
 * manifest's meta-data and mapping it onto a fixed set of channel names. resolve gathers the raw
 * value and normalize cleans it, turning known aliases into their channel and rejecting anything
 * else.
 */
package com.dorrorex.framework.config

import android.content.Context
import android.content.pm.PackageManager

object DistributionChannelProvider {
    private const val META_DATA_KEY = "com.faxianzhi.legalconsult.DISTRIBUTION_CHANNEL_CODE"
    private const val OFFICIAL = "OFFICIAL"
    private val allowedChannels = setOf("OFFICIAL", "HUAWEI", "XIAOMI", "OPPO", "VIVO", "TENCENT", "BAIDU", "HONOR")
    private val channelAliases = mapOf(
        "FXZ_ANDROID" to OFFICIAL,
        "FXZ_HUAWEI_ANDROID" to "HUAWEI",
        "FXZ_XIAOMI_ANDROID" to "XIAOMI",
        "FXZ_OPPO_ANDROID" to "OPPO",
        "FXZ_VIVO_ANDROID" to "VIVO",
        "FXZ_YINGYONGBAO_ANDROID" to "TENCENT",
        "FXZ_BAIDU_ANDROID" to "BAIDU",
        "FXZ_HONOR_ANDROID" to "HONOR",
        "LEGALTEST_ANDROID" to OFFICIAL,
        "LEGALTEST_HUAWEI_ANDROID" to "HUAWEI",
        "LEGALTEST_XIAOMI_ANDROID" to "XIAOMI",
        "LEGALTEST_OPPO_ANDROID" to "OPPO",
        "LEGALTEST_VIVO_ANDROID" to "VIVO",
        "LEGALTEST_YINGYONGBAO_ANDROID" to "TENCENT",
        "LEGALTEST_BAIDU_ANDROID" to "BAIDU",
        "LEGALTEST_HONOR_ANDROID" to "HONOR"
    )

    /**
     * Falls back to OFFICIAL when context is null, the meta-data lookup throws, or the key is
     * absent; a present but unknown value still makes normalize throw.
     */
    fun resolve(context: Context?): String {
        // No packaging-channel reader is bundled, so the first source is always absent.
        val primaryChannel: String? = null
        val manifestChannel = context?.runCatching {
            packageManager
                .getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                .metaData
                ?.getString(META_DATA_KEY)
        }?.getOrNull()
        return normalize(primaryChannel ?: manifestChannel ?: OFFICIAL)
    }

    fun normalize(value: String?): String {
        val cleanValue = value.orEmpty().trim().uppercase()
        if (cleanValue.isEmpty()) return OFFICIAL
        // Example: " fxz_huawei_android " becomes FXZ_HUAWEI_ANDROID and maps to HUAWEI; "honor"
        // misses the alias table but passes as an allowed name; "SAMSUNG" throws
        // IllegalArgumentException.
        channelAliases[cleanValue]?.let { return it }
        return cleanValue.takeIf(allowedChannels::contains)
            ?: throw IllegalArgumentException("Unknown distribution channel: $cleanValue")
    }
}
