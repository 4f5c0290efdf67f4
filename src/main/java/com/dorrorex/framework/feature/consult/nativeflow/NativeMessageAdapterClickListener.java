package com.dorrorex.framework.feature.consult.nativeflow;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function1;

// Routes a view click to the message holder handler selected by kind.
public final class NativeMessageAdapterClickListener implements Function1<Object, Object> {
    public final RecyclerView.ViewHolder holder;
    public final Object value;
    public final int kind;

    public NativeMessageAdapterClickListener(Object value, RecyclerView.ViewHolder holder, int kind) {
        this.kind = kind;
        this.value = value;
        this.holder = holder;
    }

    @Override
    public final Object invoke(Object view) {
        // Kind 0 needs a String value and a CaseGuideHolder; every other kind casts value to Function1
        // and holder to PhoneVerifyHolder.
        switch (this.kind) {
            case 0:
                return NativeConsultMessageAdapter.CaseGuideHolder.onGuideClick((String) this.value, (NativeConsultMessageAdapter.CaseGuideHolder) this.holder, (View) view);
            default:
                // A mismatched kind, value or holder type fails here with ClassCastException, not
                // at construction.
                return NativeConsultMessageAdapter.PhoneVerifyHolder.onVerifyActionClick((Function1) this.value, (NativeConsultMessageAdapter.PhoneVerifyHolder) this.holder, (View) view);
        }
    }
}
