package com.dorrorex.framework.feature.consult.nativeflow;

import android.view.View;

import kotlin.jvm.functions.Function1;

// Routes a view click to the dialog handler selected by kind.
public final class NativeBackInterceptClickListener implements Function1<Object, Object> {
    public final int kind;
    public final NativeBackInterceptDialogFragment fragment;

    public NativeBackInterceptClickListener(NativeBackInterceptDialogFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj) {
        // Kind 0 continues and 1 leaves; any other value falls through to close, so the indices
        // must match the creating code.
        switch (this.kind) {
            case 0:
                // The argument is cast to View, so a non-view argument throws ClassCastException.
                return NativeBackInterceptDialogFragment.onContinueClick(this.fragment, (View) obj);
            case 1:
                return NativeBackInterceptDialogFragment.onLeaveClick(this.fragment, (View) obj);
            default:
                return NativeBackInterceptDialogFragment.onCloseClick(this.fragment, (View) obj);
        }
    }
}
