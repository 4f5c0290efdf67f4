/*
 * Carries optional details of a failed request; every field defaults to null.
 */
package com.dorrorex.framework.net

data class NetworkErrorDetails(
    val httpStatus: Int? = null,
    val businessCode: Int? = null,
    val serverMessage: String? = null,
    val requestId: String? = null,
    val method: String? = null,
    val path: String? = null
)
