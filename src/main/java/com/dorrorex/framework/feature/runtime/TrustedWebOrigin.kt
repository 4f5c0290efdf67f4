package com.dorrorex.framework.feature.runtime

import java.net.URI

object TrustedWebOrigin {
    private fun normalizedPort(scheme: String, port: Int): Int {
        // URI reports -1 when no port is given.
        if (port >= 0) return port
        return if (scheme == "https") 443 else 80
    }

    fun matches(url: String, allowedOrigin: String): Boolean = originOf(url)?.let { it == originOf(allowedOrigin) } == true

    fun originOf(url: String): String? {
        val uri = runCatching { URI(url.trim()) }.getOrNull() ?: return null
        val scheme = uri.scheme?.lowercase()?.takeIf { it == "http" || it == "https" } ?: return null
        if (!uri.rawUserInfo.isNullOrBlank()) return null
        val host = uri.host?.lowercase()?.takeIf { it.isNotBlank() } ?: return null
        val port = normalizedPort(scheme, uri.port)
        return "$scheme://$host${if ((scheme == "https" && port == 443) || (scheme == "http" && port == 80)) "" else ":$port"}"
    }
}
