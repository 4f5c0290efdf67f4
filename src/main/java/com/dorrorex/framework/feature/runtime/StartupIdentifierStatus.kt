package com.dorrorex.framework.feature.runtime

/** Stage or outcome of one ANDROID_ID read for statistics. */
enum class StartupIdentifierStatus {
    /**
     * The log line prints these names as they are, so renaming one changes the output.
     */
    GATE_REJECTED, STARTED, NULL_VALUE, EMPTY_VALUE, INVALID_VALUE, VALID, EXCEPTION, REVOKED_DISCARDED,
    CONTEXT_UNAVAILABLE,
}
