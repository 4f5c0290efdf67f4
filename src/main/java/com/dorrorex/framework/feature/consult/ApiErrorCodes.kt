package com.dorrorex.framework.feature.consult

import a.a_2
import m3.o_2
import z5.p

/**
 * Returns null when no code is found; the header code wins over the body's "code" field.
 */
fun Throwable.apiErrorCode(): Int? {
    if (this is ApiEnvelopeException) return this.code
    val httpException = this as? p ?: return null
    // A header value that is not an integer is ignored and the body is tried instead.
    httpException.c?.a?.f?.a("X-Lfzx-Business-Code")?.toIntOrNull()?.let { return it }
    // Fall back to the "code" field of the error body; 0 counts as no code.
    val body = runCatching { httpException.c?.c?.l() }.getOrNull().orEmpty()
    // A missing, unreadable or unparsable body yields null rather than throwing.
    return runCatching {
        (a_2.R(body).c().a["code"] as o_2?)
            ?.b()
            ?.takeIf { it != 0 }
    }.getOrNull()
}
