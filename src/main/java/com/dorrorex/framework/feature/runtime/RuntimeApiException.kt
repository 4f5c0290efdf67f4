/*
 * Error type that pairs an integer code with its message, thrown as an IllegalStateException.
 */
package com.dorrorex.framework.feature.runtime

class RuntimeApiException(
    val code: Int,
    message: String,
) : IllegalStateException(message)
