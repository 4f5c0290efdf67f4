/*
 * Holds one shared instance, reached through INSTANCE; the private constructor prevents any other.
 */
package com.dorrorex.framework.util;

public final class CrashHelper {
    public static final CrashHelper INSTANCE = new CrashHelper();

    private CrashHelper() {
    }

    public final void filterSystemCrash() {
    }
}
