package com.dorrorex.framework.feature.onboarding

import android.content.Context
import android.content.SharedPreferences
import com.blankj.utilcode.util.Utils
import com.dorrorex.framework.config.AppBuildConfig
import com.dorrorex.framework.config.AppIdentity
import com.dorrorex.framework.feature.runtime.ClientLocalNamespace
import com.dorrorex.framework.util.SecureAuthStore
import com.google.gson.Gson
import javax.crypto.SecretKey

/**
 * Keeps the one onboarding draft in private preferences, encrypted by [OnboardingDraftCipher] with an
 * Android Keystore key. An unreadable, invalid or expired draft is wiped and read as none.
 */
object OnboardingDraftStore {
    private const val PREF_VALUE = "encrypted_onboarding_draft"
    private val gson = Gson()

    private fun preferences(): SharedPreferences =
        Utils.getApp().getSharedPreferences(ClientLocalNamespace.preferenceName("onboarding_draft", 1), Context.MODE_PRIVATE)

    /**
     * The environment, app code, client code and v1 all feed the alias. Changing any of them
     * selects a new key, and older drafts then fail to decrypt and are wiped on the next read.
     */
    private fun keyAlias(): String {
        val identity = AppIdentity.current
        return "legaltest.onboarding.${AppBuildConfig.environment}.${identity.appCode}.${identity.clientCode}.v1"
    }

    private fun requireKey(): SecretKey = SecureAuthStore.requireKey(keyAlias())

    @Synchronized
    fun read(): OnboardingEventDraft? {
        // A missing or blank value reads as no draft without touching storage.
        val encoded = preferences().getString(PREF_VALUE, null)?.takeIf(String::isNotBlank) ?: return null
        // A key, decryption or JSON failure, or normalize returning null, all end up as null here.
        val draft = runCatching {
            val decoded = OnboardingDraftCipher.decrypt(requireKey(), encoded)
            OnboardingDraftContract.normalize(gson.fromJson(String(decoded, Charsets.UTF_8), OnboardingEventDraft::class.java))
        }.getOrNull()
        // An invalid or expired draft is removed, so it is not decrypted again on the next read.
        if (draft == null || OnboardingDraftContract.isExpired(draft, System.currentTimeMillis())) {
            clear()
            return null
        }
        return draft
    }

    /**
     * Throws when the draft is invalid or cannot be stored.
     */
    @Synchronized
    fun write(draft: OnboardingEventDraft) {
        val value = OnboardingDraftContract.normalize(draft) ?: throw IllegalArgumentException("咨询草稿无效。")
        val encoded = OnboardingDraftCipher.encrypt(requireKey(), gson.toJson(value).toByteArray(Charsets.UTF_8))
        // commit is synchronous and returns false when nothing was stored; check turns that into
        // IllegalStateException.
        check(preferences().edit().putString(PREF_VALUE, encoded).commit()) { "咨询草稿保存失败。" }
    }

    @Synchronized
    fun clear(): Boolean = preferences().edit().remove(PREF_VALUE).commit()
}
