package com.dorrorex.framework.feature.runtime

import com.dorrorex.framework.util.UserInfoUtil

/**
 * The startup privacy agreement as the acquisition gates read it: the stored record for consent
 * decisions, and the last read value (lock-free, primed at start) for statistics.
 */
internal object StartupPrivacyConsent {
    /**
     * Consent decisions use the stored record, not the primed statistics value.
     */
    fun permitsAcquisition(): Boolean = UserInfoUtil.getPrivacyAgreement()

    fun statisticsPermitsAcquisition(): Boolean = UserInfoUtil.statisticsPrivacyAgreed()
}
