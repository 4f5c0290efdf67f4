/*
 * Describes the reply to a startup event: whether it was accepted or a duplicate, plus event id,
 * receive time and reason.
 */
package com.dorrorex.framework.feature.runtime

import com.google.gson.annotations.SerializedName

data class RuntimeStartupReceipt(
    @SerializedName("accepted") val accepted: Boolean = false,
    @SerializedName("eventId") val eventId: String? = null,
    @SerializedName("duplicate") val duplicate: Boolean = false,
    @SerializedName("receivedAt") val receivedAt: String? = null,
    @SerializedName("reason") val reason: String? = null,
)
