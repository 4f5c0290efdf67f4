package com.dorrorex.framework.feature.consult.nativeflow;

public final class QuickConsultReturnPolicy {
    public static final QuickConsultReturnPolicy INSTANCE = new QuickConsultReturnPolicy();

    private QuickConsultReturnPolicy() {
    }

    public final QuickConsultReturnState resolve(
            boolean pageBound,
            boolean authRequested,
            boolean oneLoginRequested,
            boolean resumeAuthorizedPhone,
            String authorizedPhone,
            boolean oneLoginFromPolicyRecheck) {
        // A pending auth only counts while no page is bound; with a bound page both request flags
        // are dropped.
        boolean authPendingWithoutPage = !pageBound
                && (authRequested || oneLoginRequested);
        // The other inputs pass through unchanged, and authorizedPhone may be null.
        return new QuickConsultReturnState(
                pageBound,
                authPendingWithoutPage,
                resumeAuthorizedPhone,
                authorizedPhone,
                oneLoginFromPolicyRecheck);
    }
}
