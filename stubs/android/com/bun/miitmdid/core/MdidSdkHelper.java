package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

/**
 * Stand-in for the MSA OAID SDK's entry point (a vendor device service, not served on Maven Central):
 * it behaves as a device without OAID support. Only the members the app calls.
 */
public final class MdidSdkHelper {
    /** InitSdk result: this device does not support the OAID service. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    private MdidSdkHelper() {
    }

    public static boolean InitCert(Context context, String certificate) {
        return certificate != null && !certificate.isEmpty();
    }

    public static void setGlobalTimeout(long timeoutMillis) {
    }

    /** Never calls the listener: an unsupported device answers with its result code only. */
    public static int InitSdk(Context context, boolean isLogOn, boolean isGetOAID, boolean isGetVAID, boolean isGetAAID,
                              IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
