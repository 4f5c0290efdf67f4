/*
 * Keeps only the trace id, not the trace; requestNo stays null unless given.
 */
package com.dorrorex.framework.feature.runtime

internal class OaidAcquisitionSource(
    trace: AcquisitionOaidTrace,
    val requestNo: Long? = null,
) {
    val traceId = trace.id
}
