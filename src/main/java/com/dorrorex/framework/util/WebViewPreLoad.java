/*
 * Builds a WebView on the application context and destroys it at once. Any Throwable, errors
 * included, is swallowed, so a failed preload is silent.
 */
package com.dorrorex.framework.util;

import android.content.Context;
import android.webkit.WebView;

public class WebViewPreLoad {
    public static void preloadWebView(Context ctx) {
        try {
            new WebView(ctx.getApplicationContext()).destroy();
        } catch (Throwable ignored) {
        }
    }
}
