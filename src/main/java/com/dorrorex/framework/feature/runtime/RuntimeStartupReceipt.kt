package com.dorrorex.framework.feature.runtime

import n3.b_2

/**
 * Booleans default to false, so a receipt missing "accepted" reads as not accepted.
 */
data class RuntimeStartupReceipt(
    @b_2("accepted") val accepted: Boolean = false,
    @b_2("eventId") val eventId: String? = null,
    @b_2("duplicate") val duplicate: Boolean = false,
    @b_2("receivedAt") val receivedAt: String? = null,
    @b_2("reason") val reason: String? = null,
)
