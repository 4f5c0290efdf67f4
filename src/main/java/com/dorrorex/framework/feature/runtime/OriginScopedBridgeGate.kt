package com.dorrorex.framework.feature.runtime

object OriginScopedBridgeGate {
    /**
     * The message source and the current page must both match the allowed origin, and only the main frame may post.
     */
    fun accepts(sourceOrigin: String, pageUrl: String, allowedOrigin: String, isMainFrame: Boolean): Boolean =
        isMainFrame && TrustedWebOrigin.matches(sourceOrigin, allowedOrigin) && TrustedWebOrigin.matches(pageUrl, allowedOrigin)
}
