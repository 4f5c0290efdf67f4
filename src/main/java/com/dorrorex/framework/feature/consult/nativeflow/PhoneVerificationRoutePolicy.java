/*
 * Decides from two flags whether phone verification should use SMS login, through a stateless
 * singleton.
 */
package com.dorrorex.framework.feature.consult.nativeflow;

public final class PhoneVerificationRoutePolicy {
    public static final PhoneVerificationRoutePolicy INSTANCE = new PhoneVerificationRoutePolicy();

    private PhoneVerificationRoutePolicy() {
    }

    /**
     * SMS is chosen when forced or when one-login is not preloaded; only (false, true) returns
     * false.
     */
    public final boolean shouldUseSmsLogin(boolean forceSmsLogin, boolean shouldPreloadOneLogin) {
        return forceSmsLogin || !shouldPreloadOneLogin;
    }
}
