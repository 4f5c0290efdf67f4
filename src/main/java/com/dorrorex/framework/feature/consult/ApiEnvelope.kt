/*
 * Wraps any payload with a code and a message; the code defaults to -1 and the data may be null.
 */
package com.dorrorex.framework.feature.consult

data class ApiEnvelope<T>(
    val code: Int = -1,
    val message: String? = null,
    val data: T? = null,
)
