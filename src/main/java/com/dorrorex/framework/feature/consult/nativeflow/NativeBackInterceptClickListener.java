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
    public final Object invoke(Object view) {
        // Kind 0 continues and 1 exits; any other value falls through to edit, so the indices
        // must match the creating code.
        switch (this.kind) {
            case 0:
                // The argument is cast to View, so a non-view argument throws ClassCastException.
                return NativeBackInterceptDialogFragment.onContinueClick(this.fragment, (View) view);
            case 1:
                return NativeBackInterceptDialogFragment.onExitClick(this.fragment, (View) view);
            default:
                return NativeBackInterceptDialogFragment.onEditClick(this.fragment, (View) view);
        }
    }
}
