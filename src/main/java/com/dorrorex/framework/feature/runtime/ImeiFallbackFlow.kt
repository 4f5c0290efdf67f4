/*
 * Produces an MD5 hex digest of the device IMEI as a fallback when an OAID result allows it, only
 * on SDK 26 to 28 with channel "HUAWEI" and consent given. The generation value is captured on
 * entry. Eligibility, consent, generation, the stored purpose decision and the permission are
 * rechecked around every suspension and around the read, so a change partway through yields null.
 * The purpose prompt is bounded by a timeout. Any failure other than cancellation returns null.
 */
package com.dorrorex.framework.feature.runtime

import android.os.Build
import java.security.MessageDigest
import java.util.concurrent.CancellationException
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * API 26..28 华为渠道在 OAID 结果允许时的 IMEI 后备采集：
 * 取得用途确认与权限后读取 IMEI，返回其 MD5 十六进制摘要。
 */
internal class ImeiFallbackFlow(
    private val sdkInt: Int,
    private val channel: String,
    private val consent: () -> Boolean,
    private val generation: () -> Long,
    private val decision: ImeiPurposeDecision,
    private val hasPermission: () -> Boolean,
    private val readImei: () -> String?,
    private val interactionTimeoutMillis: Long = 60_000L,
) {
    suspend fun collect(
        result: OaidCollectionResult,
        requestPurposeAndPermission: suspend () -> Boolean,
    ): String? {
        // Snapshot compared by collectActive; a later generation change makes every following
        // check fail.
        val revision = generation()
        if (!collectActive(revision) || !result.allowsImeiFallback) return null
        return try {
            if (!decision.accepted) {
                // 只允许一次用途确认：先记录尝试，再发起请求。
                if (decision.attempted || !decision.markAttempted()) return null
                // 等待用途确认与权限授权，超时按未授权处理。
                val granted = withTimeoutOrNull(interactionTimeoutMillis) {
                    requestPurposeAndPermission()
                }
                // A timeout gives null, which is not true, so timeout and refusal both end here; a
                // failed accept() write also aborts.
                if (
                    granted != true ||
                    !collectActive(revision) ||
                    !hasPermission() ||
                    !decision.accept()
                ) {
                    return null
                }
            }
            // Also the entry point when acceptance was stored earlier, which skips the prompt
            // entirely.
            if (!collectActive(revision) || !decision.accepted || !hasPermission()) return null
            val digest = withContext(Dispatchers.Default) {
                if (!collectActive(revision) || !decision.accepted || !hasPermission()) {
                    return@withContext null
                }
                // Must be exactly 15 digits and not all zeros; a 14-digit value or fifteen zeros
                // yields null.
                val imei = readImei()
                    ?.takeIf { Pattern.compile("[0-9]{15}").matcher(it).matches() && it.any { char -> char != '0' } }
                    ?: return@withContext null
                if (!collectActive(revision) || !decision.accepted || !hasPermission()) {
                    return@withContext null
                }
                // Each of the 16 digest bytes is masked to 0..255 and printed as two lowercase hex
                // digits, giving 32 characters.
                MessageDigest.getInstance("MD5").digest(imei.toByteArray()).joinToString("") { byte ->
                    "%02x".format(byte.toInt() and 0xff)
                }
            }
            if (collectActive(revision) && decision.accepted && hasPermission()) digest else null
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (_: Exception) {
            null
        } catch (_: LinkageError) {
            null
        }
    }

    private fun collectActive(revision: Long): Boolean {
        return eligible(sdkInt, channel) && consent() && revision == generation()
    }

    companion object {
        fun eligible(sdkInt: Int, channel: String): Boolean {
            // O is 26 and Q is 29, so the half-open range admits 26..28; SDK 29 fails, and the
            // channel match is exact and case-sensitive.
            return sdkInt in Build.VERSION_CODES.O..<Build.VERSION_CODES.Q && channel == "HUAWEI"
        }
    }
}
