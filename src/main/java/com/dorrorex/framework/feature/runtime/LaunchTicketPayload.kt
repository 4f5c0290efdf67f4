/*
 * Carries launch ticket fields, each nullable and defaulting to null, so any may be absent.
 */
package com.dorrorex.framework.feature.runtime

internal data class LaunchTicketPayload(
    val launchTicket: String? = null,
    val expiresAt: String? = null,
    val allowedOrigin: String? = null,
    val protocolVersion: String? = null,
    val contextVersion: String? = null,
)
