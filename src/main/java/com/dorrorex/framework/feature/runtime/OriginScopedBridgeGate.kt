package com.dorrorex.framework.feature.runtime

object OriginScopedBridgeGate {
    /**
     * The message source and the current page must both match the allowed origin.
     */
    fun accepts(sourceOrigin: String, pageUrl: String, allowedOrigin: String, bridgeInstalled: Boolean): Boolean =
        bridgeInstalled && TrustedWebOrigin.matches(sourceOrigin, allowedOrigin) && TrustedWebOrigin.matches(pageUrl, allowedOrigin)
}
