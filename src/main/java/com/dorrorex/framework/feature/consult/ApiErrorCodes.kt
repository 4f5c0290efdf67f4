/*
 * Derives a business error code from a failure: an ApiEnvelopeException's own code, or from an
 * HTTP error its header, else the JSON body's code; other throwables give null.
 */
package com.dorrorex.framework.feature.consult

import com.google.gson.JsonParser
import retrofit2.HttpException

fun Throwable.apiErrorCode(): Int? {
    if (this is ApiEnvelopeException) return this.code
    val httpException = this as? HttpException ?: return null
    // A numeric header wins; a missing or non-numeric header falls through to the body.
    httpException.response()?.headers()?.get("X-Lfzx-Business-Code")?.toIntOrNull()?.let { return it }
    // Fall back to the "code" field of the error body; 0 counts as no code.
    val body = runCatching { httpException.response()?.errorBody()?.string() }.getOrNull().orEmpty()
    // An empty or non-JSON body, or a missing or non-numeric code, yields null instead of
    // throwing.
    return runCatching {
        JsonParser.parseString(body).asJsonObject.get("code")
            ?.asInt
            ?.takeIf { it != 0 }
    }.getOrNull()
}

@JvmName("apiErrorCodeOf")
fun apiErrorCode(error: Throwable): Int? = error.apiErrorCode()
