/*
 * Loads the bundled HTML privacy policy from app assets and returns its bytes only when their
 * SHA-256 digest matches a fixed hex constant; available reports whether that load and check
 * succeed.
 */
package com.dorrorex.framework.feature.runtime

import android.content.Context
import java.io.ByteArrayOutputStream
import java.security.MessageDigest

internal object BundledStartupPrivacyPolicy {
    const val ASSET_PATH = "legal/faxianzhi-privacy-policy-1.0.3.html"
    const val SHA256 = "e838cb179d9262c1ae2e72471d6087ca3e7188efa1442989408f15266a4b042b"

    /**
     * Reads and hashes the whole asset on every call, and any exception, including a digest
     * mismatch, yields false.
     */
    fun available(context: Context): Boolean = runCatching { read(context) }.isSuccess

    fun read(context: Context): ByteArray {
        context.assets.open(ASSET_PATH).use { input ->
            val output = ByteArrayOutputStream(maxOf(8_192, input.available()))
            val buffer = ByteArray(8_192)
            while (true) {
                val count = input.read(buffer)
                if (count < 0) break
                output.write(buffer, 0, count)
            }
            val bytes = output.toByteArray()
            // A digest mismatch throws IllegalStateException with this message instead of
            // returning the bytes.
            check(valid(bytes)) { "新版隐私政策不可用。" }
            return bytes
        }
    }

    /**
     * Lowercase hex with two digits per byte; masking maps negative bytes into 0..255, so -1
     * becomes ff before comparing with SHA256.
     */
    fun valid(bytes: ByteArray): Boolean = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString(separator = "") { byte ->
        "%02x".format(byte.toInt() and 0xff)
    } == SHA256
}
