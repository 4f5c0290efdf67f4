package com.dorrorex.framework.feature.runtime

/** Why a behaviour event or statistics context was not produced. */
enum class BehaviorDiagnosticReason {
    /**
     * The names go verbatim into the header, so renaming one changes what is sent.
     */
    CONTEXT_NOT_READY, AUTH_CONTEXT_MISMATCH, DEVICE_CONTEXT_FAILED, QUEUE_FULL, QUEUE_TERMINATED,
}
