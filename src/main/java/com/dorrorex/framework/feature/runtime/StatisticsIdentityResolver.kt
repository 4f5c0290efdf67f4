/*
 * Picks the statistics device identity. It uses the Android ID when one is given, otherwise a
 * stored 64-character lowercase hex digest, and otherwise a new SHA-256 digest that it saves.
 * allowed() is checked again after each step, so consent revoked midway yields null.
 */
package com.dorrorex.framework.feature.runtime

import java.security.MessageDigest
import java.util.regex.Pattern

class StatisticsIdentityResolver(
    private val readFallback: () -> String?,
    private val saveFallback: (String) -> Unit,
    private val nextSnowflake: () -> Long
) {
    @Synchronized
    fun resolve(packageName: String, androidId: String?, allowed: () -> Boolean): StatisticsDeviceIdentity? {
        if (!allowed()) return null
        if (androidId != null) return StatisticsDeviceIdentity(androidId, "ANDROID_ID")
        val existing = readFallback()?.takeIf { Pattern.compile("[0-9a-f]{64}").matcher(it).matches() }
        val digest = existing ?: MessageDigest.getInstance("SHA-256")
            .digest("startup-snowflake-v1\n$packageName\n${nextSnowflake()}".toByteArray())
            .joinToString("") { "%02x".format(it.toInt() and 0xff) }
        if (!allowed()) return null
        if (existing == null) {
            saveFallback(digest)
            // Reading the value back after saving makes a lost write throw instead of returning an
            // unstored digest.
            if (readFallback() != digest) error("统计设备摘要保存失败")
        }
        return StatisticsDeviceIdentity(digest, "SNOWFLAKE").takeIf { allowed() }
    }
}
