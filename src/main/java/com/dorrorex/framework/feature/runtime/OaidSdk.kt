package com.dorrorex.framework.feature.runtime

/** The vendor OAID service (MSA) behind OaidCallbackCollector. */
interface OaidSdk {
    fun initializeCertificate(certificate: String): Boolean

    fun request(isActive: () -> Boolean, callback: (String?) -> Unit)

    fun requestOutcome(isActive: () -> Boolean, callback: (OaidCollectionResult) -> Unit)
}
