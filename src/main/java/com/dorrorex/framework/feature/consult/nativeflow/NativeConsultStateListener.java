package com.dorrorex.framework.feature.consult.nativeflow;

import com.dorrorex.framework.ui.ProfileFragment;

import kotlin.jvm.functions.Function1;

import kotlin.Result;

// Routes one callback argument to the handler selected by kind; target is a String or a ProfileFragment.
public final class NativeConsultStateListener implements Function1<Object, Object> {
    public final boolean allowSoftState;
    public final int kind;
    public final Object target;

    /**
     * Each constructor fixes kind, so a String target always takes the failed-verification branch.
     */
    public NativeConsultStateListener(boolean allowSoftState, String target) {
        this.kind = 0;
        this.allowSoftState = allowSoftState;
        this.target = target;
    }

    /**
     * A ProfileFragment target always takes the login-result branch.
     */
    public NativeConsultStateListener(ProfileFragment target, boolean allowSoftState) {
        this.kind = 1;
        this.target = target;
        this.allowSoftState = allowSoftState;
    }

    @Override
    public final Object invoke(Object obj) {
        // The callback argument must be a PhoneVerifyUiState for kind 0 and a Result for kind 1.
        switch (this.kind) {
            case 0:
                return NativeConsultViewModel.applyFailedVerification(this.allowSoftState, (String) this.target, (PhoneVerifyUiState) obj);
            default:
                return ProfileFragment.handleLoginResult((ProfileFragment) this.target, this.allowSoftState, (Result) obj);
        }
    }
}
