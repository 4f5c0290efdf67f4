/*
 * Lets one Function0 class carry two unrelated deferred calls that each need a receiver plus two
 * values. The index decides the casts, so the untyped fields hold two ticker items for a
 * HomeFragment in case 0, and a String with a NativeConsultUiState for a
 * NativeQuickConsultActivity otherwise.
 */
package com.dorrorex.framework.ui;

import com.dorrorex.framework.feature.consult.HomeConsultTickerPolicy;
import com.dorrorex.framework.feature.consult.nativeflow.NativeConsultUiState;

import kotlin.jvm.functions.Function0;

public final class HomeTickerSupplier implements Function0<Object> {
    public final int caseIndex;
    public final Object receiver;
    public final Object first;
    public final Object second;

    public HomeTickerSupplier(Object receiver, Object first, Object second, int caseIndex) {
        this.caseIndex = caseIndex;
        this.receiver = receiver;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                return HomeFragment.bindTickerTexts((HomeFragment) this.receiver, (HomeConsultTickerPolicy.Item) this.first, (HomeConsultTickerPolicy.Item) this.second);
            default:
                return NativeQuickConsultActivity.onQuickReplySelected((NativeQuickConsultActivity) this.receiver, (String) this.first, (NativeConsultUiState) this.second);
        }
    }
}
