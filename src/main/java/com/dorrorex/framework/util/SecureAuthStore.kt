/*
 * Keeps one login session encrypted in private shared preferences under an AES-GCM key held in the
 * Android Keystore, and tracks a snapshot of the current access token for statistics. read
 * decrypts, parses and normalizes the stored JSON, and write normalizes, serializes and encrypts
 * it; both are synchronized on the object, as is clear. A decryption or storage failure goes
 * through failClosed, which drops the stored value and deletes the key, so the next write creates
 * a fresh key. Reads, successful writes and clears end by publishing the resulting token.
 */
package com.dorrorex.framework.util

import android.content.Context
import android.content.SharedPreferences
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Log
import com.google.gson.Gson
import com.dorrorex.framework.config.AppBuildConfig
import com.dorrorex.framework.config.AppIdentity
import com.dorrorex.framework.feature.runtime.BehaviorAuthSnapshot
import com.dorrorex.framework.feature.runtime.ClientLocalNamespace
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import java.security.KeyStore

object SecureAuthStore {
    private const val KEYSTORE_PROVIDER = "AndroidKeyStore"
    private const val PREF_VALUE = "encrypted_auth_session"
    private const val TAG = "SecureAuthStore"
    private val gson = Gson()
    /**
     * The snapshot is replaced as a whole object rather than mutated, so statisticsSnapshot can
     * read it without the lock and always sees one consistent snapshot.
     */
    @Volatile
    private var statisticsAuth = BehaviorAuthSnapshot(0L, null, false)

    private fun application(): com.dorrorex.framework.LfzxApplication =
        com.dorrorex.framework.LfzxApplication.instance
            ?: error("Application尚未初始化。")

    private fun preferences(): SharedPreferences =
        application().getSharedPreferences(
            ClientLocalNamespace.preferenceName("secure_auth", 1),
            Context.MODE_PRIVATE
        )

    /**
     * The alias includes the environment, app code and client code, so a change to any of them
     * looks up a different key; a value stored under the old alias then fails to decrypt, and read
     * wipes it.
     */
    private fun keyAlias(): String {
        val identity = AppIdentity.current
        return "legaltest.auth.${AppBuildConfig.environment}.${identity.appCode}.${identity.clientCode}.v1"
    }

    /**
     * Returns the existing key for the alias or creates one. load(null) must run before the
     * Keystore can be queried. New keys are 256-bit AES for GCM with no padding, and the
     * randomized-encryption flag makes the cipher choose its own IV each time.
     */
    internal fun requireKey(alias: String = keyAlias()): SecretKey {
        val keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER).apply { load(null) }
        (keyStore.getKey(alias, null) as? SecretKey)?.let { return it }

        val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE_PROVIDER)
        val specification = KeyGenParameterSpec.Builder(
            alias,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        )
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setKeySize(256)
            .setRandomizedEncryptionRequired(true)
            .build()
        generator.init(specification)
        return generator.generateKey()
    }

    @Synchronized
    fun read(): SecureAuthSession? {
        // A missing or blank value counts as no session: the snapshot is set to a null token and
        // nothing is decrypted.
        val encoded = preferences().getString(PREF_VALUE, null)?.takeIf(String::isNotBlank) ?: run {
            publishStatisticsAuth(null)
            return null
        }
        return runCatching {
            val decoded = SecureAuthCipher.decrypt(requireKey(), encoded)
            // A null result from normalize marks the session as unusable; error() sends it down
            // the same wipe path as bad ciphertext or JSON.
            SecureAuthSessionContract.normalize(
                gson.fromJson(String(decoded, Charsets.UTF_8), SecureAuthSession::class.java)
            ) ?: error("安全凭据上下文无效。")
        }.getOrElse {
            // Unreadable or invalid stored credentials are wiped together with the key
            failClosed()
            null
        }.also { session -> publishStatisticsAuth(session?.accessToken) }
    }

    @Synchronized
    fun write(value: SecureAuthSession) {
        val session = SecureAuthSessionContract.normalize(value)
            ?: throw IllegalArgumentException("登录凭据上下文无效。")
        // The snapshot is invalidated before any storage work. If encryption or the commit then
        // fails, readers never see the old token as still known.
        invalidateStatisticsAuth()
        val payload = gson.toJson(session).toByteArray(Charsets.UTF_8)
        val encoded = runCatching { SecureAuthCipher.encrypt(requireKey(), payload) }
            .onFailure { error ->
                Log.e(TAG, "Android Keystore credential write failed.", error)
                failClosed()
            }
            .getOrElse { error ->
                throw IllegalStateException("登录凭据安全存储不可用。", error)
            }
        // commit is synchronous and returns false on failure. The message lambda runs only in that
        // case, so failClosed wipes state before the IllegalStateException is thrown.
        check(preferences().edit().putString(PREF_VALUE, encoded).commit()) {
            failClosed()
            "登录凭据安全存储失败。"
        }
        publishStatisticsAuth(session.accessToken)
    }

    @Synchronized
    fun clear() {
        invalidateStatisticsAuth()
        preferences().edit().remove(PREF_VALUE).commit()
        publishStatisticsAuth(null)
    }

    /**
     * Key deletion is best-effort. A Keystore error is swallowed, so the preference removal and
     * the null snapshot still take effect.
     */
    private fun failClosed() {
        invalidateStatisticsAuth()
        preferences().edit().remove(PREF_VALUE).commit()
        runCatching {
            val provider = KeyStore.getInstance(KEYSTORE_PROVIDER)
            provider.load(null)
            if (provider.containsAlias(keyAlias())) provider.deleteEntry(keyAlias())
        }
        publishStatisticsAuth(null)
    }

    private fun invalidateStatisticsAuth() {
        // Advances the generation every time and marks the token unknown. For example, generation
        // 4 with token A becomes generation 5 with no token.
        statisticsAuth = BehaviorAuthSnapshot(statisticsAuth.generation + 1, null, false)
    }

    // The generation only advances when a previously known token changes
    private fun publishStatisticsAuth(token: String?) {
        // Example: with token A known, publishing B raises the generation by one. After an
        // invalidation, known is false, so publishing leaves the generation as it is, since
        // invalidation already advanced it.
        val current = statisticsAuth
        val changed = current.known && current.token != token
        statisticsAuth = BehaviorAuthSnapshot(
            generation = current.generation + if (changed) 1 else 0,
            token = token
        )
    }

    internal fun statisticsSnapshot(): BehaviorAuthSnapshot = statisticsAuth
}
