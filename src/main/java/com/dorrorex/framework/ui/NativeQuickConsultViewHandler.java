/*
 * Gives NativeQuickConsultActivity a single Function1 class for eight inputs of different kinds:
 * clicked Views, a runtime snapshot, a cancellation String, consult effects and phone verification
 * card actions. The index chosen at construction decides both which static method runs and what
 * type the incoming value is cast to. An instance must therefore only receive values of the type
 * its index expects, or the cast throws ClassCastException.
 */
package com.dorrorex.framework.ui;

import android.view.View;

import com.dorrorex.framework.feature.consult.nativeflow.NativeConsultEffect;
import com.dorrorex.framework.feature.consult.nativeflow.PhoneVerifyCardAction;
import com.dorrorex.framework.feature.runtime.AppRuntimeSnapshot;

import kotlin.jvm.functions.Function1;

public final class NativeQuickConsultViewHandler implements Function1<Object, Object> {
    public final int caseIndex;
    public final NativeQuickConsultActivity activity;

    public NativeQuickConsultViewHandler(NativeQuickConsultActivity activity, int caseIndex) {
        this.caseIndex = caseIndex;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.caseIndex) {
            case 0:
                return NativeQuickConsultActivity.onRuntimeSnapshot(this.activity, (AppRuntimeSnapshot) value);
            case 1:
                return NativeQuickConsultActivity.onSendClick(this.activity, (View) value);
            case 2:
                return NativeQuickConsultActivity.onInputFocusClick(this.activity, (View) value);
            case 3:
                return NativeQuickConsultActivity.onOneLoginCancelled(this.activity, (String) value);
            case 4:
                return NativeQuickConsultActivity.onEffect(this.activity, (NativeConsultEffect) value);
            case 5:
                return NativeQuickConsultActivity.onPhoneCardAction(this.activity, (PhoneVerifyCardAction) value);
            case 6:
                return NativeQuickConsultActivity.requestExitOnClick(this.activity, (View) value);
            default:
                // Index 7 and any other unlisted index call onRecordsClick with the value treated
                // as a View.
                return NativeQuickConsultActivity.onRecordsClick(this.activity, (View) value);
        }
    }
}
