/*
 * Provides app-wide login and privacy-consent helpers. Each session query reads and decrypts the
 * stored session again through SecureAuthStore, and logout also removes two plain MMKV entries.
 * Consent is stored in MMKV and changed inside a BehaviorStatistics consent-change block.
 * statisticsPrivacy caches the last read value or a revocation, so statistics code can check it
 * without touching storage.
 */
package com.dorrorex.framework.util

import com.dorrorex.framework.feature.runtime.AcquisitionConsentStore
import com.dorrorex.framework.feature.runtime.BehaviorStatistics
import com.dorrorex.framework.feature.runtime.StartupStatistics
import com.dorrorex.framework.feature.runtime.StatisticsConsentChanges
import com.dorrorex.framework.feature.runtime.UmengOaidSdk

object UserInfoUtil {
    @Volatile
    private var statisticsPrivacy: Boolean? = null

    /**
     * The done flag limits the removal of the listed legacy keys to one successful run; both flags
     * are written only after every removal.
     */
    fun clearLegacyIdentityResidueOnce() {
        if (MMKVUtils.decodeBoolean(MMKVKeys.LEGACY_SECURE_AUTH_CLEANUP_DONE)) return
        LegacyIdentityCleanupContract.INSTANCE.keys().forEach(MMKVUtils::remove)
        MMKVUtils.encode(MMKVKeys.LEGACY_CLEANUP_DONE, true)
        MMKVUtils.encode(MMKVKeys.LEGACY_SECURE_AUTH_CLEANUP_DONE, true)
    }

    /**
     * Keeps the first three and last four characters of the stored masked value; for example,
     * 13800001234 becomes "138 **** 1234".
     */
    fun maskedPhone(): String =
        SecureAuthStore.read()?.maskedPhone?.let { masked ->
            "${masked.take(3)} **** ${masked.takeLast(4)}"
        } ?: "未登录"

    fun isLogin(): Boolean {
        // Null and empty tokens both count as logged out; each call decrypts the store again.
        return !getToken().isNullOrEmpty()
    }

    fun getToken(): String? {
        return SecureAuthStore.read()?.accessToken
    }

    fun getRefreshToken(): String? {
        return SecureAuthStore.read()?.refreshToken
    }

    fun getPhone(): String? = null

    fun loginOut() {
        SecureAuthStore.clear()
        MMKVUtils.remove(MMKVKeys.KEY_TOKEN)
        MMKVUtils.remove(MMKVKeys.KEY_PHONE)
    }

    fun saveAuthSession(session: SecureAuthSession) {
        SecureAuthStore.write(session)
    }

    //设置隐私协议同意状态
    fun setPrivacyAgreement(agree: Boolean) {
        // The second argument is true exactly when consent is being withdrawn. Only on withdrawal
        // does the block clear the cached flag and revoke acquisition, startup and OAID consent.
        BehaviorStatistics.consentChange(
            StatisticsConsentChanges.Source.BASIC,
            !agree
        ) {
            MMKVUtils.encode(MMKVKeys.IS_LOADED_PRIVACY, agree)
            if (!agree) {
                statisticsPrivacy = false
            }
            if (!agree) {
                AcquisitionConsentStore.invalidateConfirmation()
                StartupStatistics.onConsentRevoked()
                UmengOaidSdk.withdrawConsent()
            }
        }
    }

    //获取隐私协议
    fun getPrivacyAgreement(): Boolean {
        // Reading also refreshes the cached flag, so statisticsPrivacyAgreed turns true only after
        // a read that finds agreement.
        val agreed = MMKVUtils.decodeBoolean(MMKVKeys.IS_LOADED_PRIVACY)
        statisticsPrivacy = agreed
        return agreed
    }

    /**
     * A null cache, meaning no read yet, counts as not agreed.
     */
    internal fun statisticsPrivacyAgreed(): Boolean = statisticsPrivacy == true
}
