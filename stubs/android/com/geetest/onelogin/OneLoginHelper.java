// Stands in for the carrier one-login SDK (Geetest OneLogin), which is not served here. A plain stand-in with only
// the members GeetestOneLoginCoordinator calls: it reports the carrier number as present but masked, and hands out a
// token that only a carrier could verify. The backend can't verify it, so the app falls back to SMS.
package com.geetest.onelogin;

import android.content.Context;

import java.util.UUID;

public final class OneLoginHelper {
    /** Result of the number pre-check: the masked number, or an error code. */
    public interface PreGetTokenListener {
        void onResult(boolean success, String securityPhone, String errorCode);
    }

    /** Result of the token request: process id, token and auth code, or an error code. */
    public interface TokenListener {
        void onResult(boolean success, String processId, String token, String authCode, String errorCode);
    }

    private static final OneLoginHelper INSTANCE = new OneLoginHelper();
    private String appId = "";

    private OneLoginHelper() {
    }

    public static OneLoginHelper with() {
        return INSTANCE;
    }

    public OneLoginHelper init(Context context, String appId) {
        this.appId = appId == null ? "" : appId;
        return this;
    }

    public void preGetToken(PreGetTokenListener listener) {
        if (appId.isEmpty()) listener.onResult(false, "", "-20200");
        else listener.onResult(true, "***********", "");
    }

    public void requestToken(TokenListener listener) {
        listener.onResult(true, UUID.randomUUID().toString(), UUID.randomUUID().toString(), "", "");
    }

    public void cancel() {
    }
}
