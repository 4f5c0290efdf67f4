package com.dorrorex.framework.feature.runtime

object AuthSessionWebReloadPolicy {
    /**
     * A page that logged in keeps its own session; a page that logged out is cleared and reloaded
     * under a fresh runtime.
     */
    fun shouldReloadCurrentWebView(loggedIn: Boolean): Boolean = !loggedIn
}
