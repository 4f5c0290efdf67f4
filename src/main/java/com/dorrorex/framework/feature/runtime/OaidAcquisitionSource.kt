package com.dorrorex.framework.feature.runtime

class OaidAcquisitionSource(
    trace: AcquisitionOaidTrace,
    val requestNo: Long? = null,
) {
    /**
     * Only the trace id is kept; the trace itself is not stored.
     */
    val traceId = trace.id
}
