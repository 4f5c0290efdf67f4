package com.dorrorex.framework.feature.runtime

/** The user's one-time confirmation of the IMEI purpose; both setters report whether they were stored. */
interface ImeiPurposeDecision {
    val accepted: Boolean
    val attempted: Boolean

    fun accept(): Boolean

    fun markAttempted(): Boolean
}
