/*
 * Wraps a dialog and a callback as a one-argument Kotlin function for view clicks. Each call
 * forwards the clicked View, the dialog and the callback to a static handler on
 * BrandedStartupPrivacyDialog and returns that handler's result unchanged. The argument must be a
 * View, or the cast throws ClassCastException.
 */
package com.dorrorex.framework.dialog;

import android.app.Dialog;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** View click action for the branded startup privacy dialog; {@code branch} selects the handler. */
public final class BrandedStartupPrivacyViewAction implements Function1<Object, Object> {
    public final int branch;
    public final Dialog dialog;
    public final Function0<Unit> callback;

    public BrandedStartupPrivacyViewAction(Dialog dialog, Function0<Unit> callback, int branch) {
        this.branch = branch;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object object) {
        // Branch 0 selects dismissAndRunAction; any other value, including negatives, falls
        // through to dismissAndRun.
        switch (this.branch) {
            case 0:
                return BrandedStartupPrivacyDialog.dismissAndRunAction(this.dialog, this.callback, (View) object);
            default:
                return BrandedStartupPrivacyDialog.dismissAndRun(this.dialog, this.callback, (View) object);
        }
    }
}
