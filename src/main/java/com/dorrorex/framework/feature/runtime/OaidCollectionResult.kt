package com.dorrorex.framework.feature.runtime

/** Outcome of one OAID request: the OAID (only when usable), the tracking status and the classified status. */
data class OaidCollectionResult(
    val oaid: String? = null,
    val tracking: AdvertisingTrackingStatus = AdvertisingTrackingStatus.UNKNOWN,
    val status: OaidStatus = when {
        /**
         * When status is not passed it is derived from the other two, and LIMITED wins even when
         * an oaid is given.
         */
        tracking == AdvertisingTrackingStatus.LIMITED -> OaidStatus.LIMITED
        oaid != null -> OaidStatus.VALID
        else -> OaidStatus.EMPTY
    },
) {
    /** IMEI may stand in only where the device answered without an OAID, never after a limit, a block or a stale run. */
    val allowsImeiFallback: Boolean
        get() = oaid == null && tracking != AdvertisingTrackingStatus.LIMITED && status in setOf(
            OaidStatus.EMPTY, OaidStatus.NULL_VALUE, OaidStatus.UNSUPPORTED, OaidStatus.TIMEOUT,
            OaidStatus.INIT_FAILED, OaidStatus.REQUEST_FAILED, OaidStatus.MISSING_CERTIFICATE,
            OaidStatus.CERTIFICATE_REJECTED, OaidStatus.SDK_DISABLED,
        )

    companion object {
        private const val MAX_OAID_LENGTH = 128

        fun fromSupplier(support: Boolean, limited: Boolean, oaid: String?): OaidCollectionResult {
            if (limited) return OaidCollectionResult(tracking = AdvertisingTrackingStatus.LIMITED)
            if (!support) return OaidCollectionResult(status = OaidStatus.UNSUPPORTED)
            // The value is trimmed before the checks; null becomes NULL_VALUE, not EMPTY.
            val value = oaid?.trim() ?: return OaidCollectionResult(status = OaidStatus.NULL_VALUE)
            // Devices without a real OAID answer blank or all zeros (e.g. 00000000-0000-0000-0000-000000000000).
            if (value.isEmpty() || value.length > MAX_OAID_LENGTH || value.all { it == '0' || it == '-' }) {
                return OaidCollectionResult(status = OaidStatus.EMPTY)
            }
            return OaidCollectionResult(oaid = value)
        }

        // Umeng reports no support or limit flags, so its answer is taken as supported and not
        // limited.
        fun fromUmeng(oaid: String?): OaidCollectionResult = fromSupplier(support = true, limited = false, oaid = oaid)
    }
}
