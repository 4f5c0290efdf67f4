/*
 * Wipes the app's web session: the given view's cache and history, all web storage and all
 * cookies. It calls complete only after the cookies have been removed and flushed.
 */
package com.dorrorex.framework.feature.runtime

import android.os.Handler
import android.os.Looper
import android.webkit.CookieManager
import android.webkit.WebStorage
import android.webkit.WebView

object CurrentAppWebSessionCleaner {
    fun clear(view: WebView? = null, complete: () -> Unit = {}) {
        // A call made off the main thread posts itself to the main looper and returns at once, so
        // the work and complete happen later.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post { clear(view, complete) }
            return
        }
        view?.stopLoading()
        view?.clearCache(true)
        view?.clearHistory()
        WebStorage.getInstance().deleteAllData()
        val cookieManager = CookieManager.getInstance()
        cookieManager.removeAllCookies {
            CookieManager.getInstance().flush()
            complete()
        }
    }
}
