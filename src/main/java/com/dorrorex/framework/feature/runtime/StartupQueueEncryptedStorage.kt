package com.dorrorex.framework.feature.runtime

import com.dorrorex.framework.config.AppBuildConfig
import com.dorrorex.framework.config.AppIdentity
import com.dorrorex.framework.util.MMKVKeys
import com.dorrorex.framework.util.MMKVUtils
import com.dorrorex.framework.util.SecureAuthCipher
import com.dorrorex.framework.util.SecureAuthStore
import javax.crypto.SecretKey

/**
 * Statistics queues and digests, stored in MMKV encrypted with an AndroidKeyStore AES-GCM key.
 * A missing or undecryptable value reads as absent; a write counts only if it reads back equal.
 */
internal object StartupQueueEncryptedStorage {

    /**
     * An absent or unreadable queue reads as empty, the same as an empty one.
     */
    fun read(): String = read(MMKVKeys.INSTANCE.getSTARTUP_STATISTICS_QUEUE()).orEmpty()

    fun write(text: String): Boolean = write(text, MMKVKeys.INSTANCE.getSTARTUP_STATISTICS_QUEUE())

    /**
     * Synchronized on the object: every key shares one lock, and write's read-back runs under it.
     */
    @Synchronized
    fun read(key: String): String? {
        val encoded = MMKVUtils.decodeString(key)?.takeIf(String::isNotBlank) ?: return null
        return runCatching { String(SecureAuthCipher.decrypt(requireKey(), encoded), Charsets.UTF_8) }.getOrNull()
    }

    @Synchronized
    fun write(text: String, key: String): Boolean = runCatching {
        MMKVUtils.encode(key, SecureAuthCipher.encrypt(requireKey(), text.toByteArray(Charsets.UTF_8)))
        // A write only counts if it decrypts back to the same text. Any exception yields false.
        read(key) == text
    }.getOrDefault(false)

    private fun keyAlias(): String {
        val identity = AppIdentity.current
        // Each environment, app and client code gets its own key. Changing the alias makes stored
        // values read as absent.
        return "legaltest.statistics.${AppBuildConfig.environment}.${identity.appCode}.${identity.clientCode}.v1"
    }

    private fun requireKey(): SecretKey = SecureAuthStore.requireKey(keyAlias())
}
