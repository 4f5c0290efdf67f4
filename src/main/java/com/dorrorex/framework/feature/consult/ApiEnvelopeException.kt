/*
 * Exception carrying a numeric business code next to its message; apiErrorCode returns that code
 * directly.
 */
package com.dorrorex.framework.feature.consult

class ApiEnvelopeException(
    val code: Int,
    message: String,
) : IllegalStateException(message)
