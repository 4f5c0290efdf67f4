package com.dorrorex.framework.ui;

import android.webkit.WebView;

import androidx.webkit.WebViewCompat;
import androidx.webkit.WebViewFeature;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Robolectric has no Chromium WebView: these shadows report the JS bridge as supported and keep the
 * listener the activity installs, so a test can post messages the way the WebView delivers them.
 */
public final class WebBridgeShadows {
    /** The installed listener and its origin rules, by bridge name. */
    public static final Map<String, WebViewCompat.WebMessageListener> listeners = new HashMap<>();
    public static final Map<String, Set<String>> origins = new HashMap<>();

    @Implements(WebViewFeature.class)
    public static class Feature {
        @Implementation
        public static boolean isFeatureSupported(String feature) {
            // Every other feature reads as unsupported, so code checking them takes its
            // unsupported path.
            return WebViewFeature.WEB_MESSAGE_LISTENER.equals(feature);
        }
    }

    @Implements(WebViewCompat.class)
    public static class Compat {
        @Implementation
        public static void addWebMessageListener(WebView view, String name, Set<String> rules,
                                                 WebViewCompat.WebMessageListener listener) {
            // The view is not kept: a listener added under a name already present replaces the
            // earlier one, whatever the WebView.
            listeners.put(name, listener);
            origins.put(name, rules);
        }

        @Implementation
        public static void removeWebMessageListener(WebView view, String name) {
            listeners.remove(name);
            origins.remove(name);
        }
    }
}
