/*
 * Holds an H5 entry URL and allowed origin, both null when absent.
 */
package com.dorrorex.framework.feature.runtime

data class RuntimeH5Payload(
    val entryUrl: String? = null,
    val allowedOrigin: String? = null
)
