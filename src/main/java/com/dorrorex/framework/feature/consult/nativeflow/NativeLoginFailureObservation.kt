/*
 * Holds a login failure's error code and an optional request id.
 */
package com.dorrorex.framework.feature.consult.nativeflow

internal data class NativeLoginFailureObservation(
    val errorCode: String,
    val requestId: String?,
)
