package com.dorrorex.framework.feature.runtime

/** One diagnostics record of a device identifier read; it never carries the identifier itself. */
data class StartupIdentifierDiagnostic(
    val eventId: String,
    val status: StartupIdentifierStatus,
    val errorType: String? = null,
) {
    /**
     * With eventId e1 and status VALID this gives "启动统计 eventId=e1 stage=设备标识 status=VALID".
     */
    fun logLine(): String =
        "启动统计 eventId=$eventId stage=设备标识 status=$status" + (errorType?.let { " errorType=$it" } ?: "")
}
