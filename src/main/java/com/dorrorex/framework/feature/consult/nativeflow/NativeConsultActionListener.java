package com.dorrorex.framework.feature.consult.nativeflow;

import android.view.View;

import kotlin.jvm.functions.Function1;

// Routes one callback argument to the handler selected by kind.
public final class NativeConsultActionListener implements Function1<Object, Object> {
    public final int kind;
    public final Object value;

    public NativeConsultActionListener(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke(Object obj) {
        // Kind 0 casts value to Function0; any other kind treats value as the string passed to
        // applyMaskedNumber.
        switch (this.kind) {
            case 0:
                return NativeConsultMessageAdapter.StatusHolder.onStatusActionClick((kotlin.jvm.functions.Function0) this.value, (View) obj);
            default:
                return NativeConsultViewModel.applyMaskedNumber((String) this.value, (PhoneVerifyUiState) obj);
        }
    }
}
