/*
 * Validated H5 launch ticket, carrying its expiry, allowed origin and protocol versions.
 */
package com.dorrorex.framework.feature.runtime

data class AppLaunchTicket(
    val value: String,
    val expiresAt: String,
    val allowedOrigin: String,
    val protocolVersion: String,
    val contextVersion: String,
)
