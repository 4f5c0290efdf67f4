package com.dorrorex.framework.feature.consult.nativeflow;

import android.view.View;

import l4.l_2;

// Routes one callback argument to the handler selected by kind.
public final class NativeConsultActionListener implements l_2 {
    public final int kind;
    public final Object value;

    public NativeConsultActionListener(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke(Object obj) {
        // Kind 0 casts value to l4.a_2; any other kind treats value as the string passed to
        // applyMaskedNumber.
        switch (this.kind) {
            case 0:
                return NativeConsultMessageAdapter.StatusHolder.onStatusActionClick((l4.a_2) this.value, (View) obj);
            default:
                return NativeConsultViewModel.applyMaskedNumber((String) this.value, (PhoneVerifyUiState) obj);
        }
    }
}
