package com.dorrorex.framework.feature.runtime

/** Why the acquisition gate is closed (or ALLOWED), see diagnoseOaidGate. */
enum class OaidGateReason {
    UNKNOWN, BASIC_NOT_AGREED, DENIED, WITHDRAWN, UNCONFIRMED, POLICY_MISMATCH, LOCAL_RECORD_UNAVAILABLE,
    INITIAL_GRANT_PREFETCH, PENDING_SERVER, TRACKING_LIMITED, ALLOWED,
}
