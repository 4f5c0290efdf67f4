/*
 * Routes the account cancellation screen's callbacks to static handlers on the activity, one
 * handler per variant. These callbacks are clicks, the SMS code and cancellation results, and
 * state updates. Each instance binds one activity and one variant, so every handler needs its own
 * instance. The handler's return value is passed back unchanged.
 */
package com.dorrorex.framework.ui;

import android.view.View;

import com.dorrorex.framework.feature.consult.LinfaViewModel;

/** One-argument callback that forwards to an account cancellation handler chosen by {@code variant}. */
public final class AccountCancellationActionAdapter implements kotlin.jvm.functions.Function1<Object, Object> {
    public final AccountCancellationActivity activity;
    /**
     * The variant selects the handler. Variant 0 takes the SMS code result, 1 the back click, 2 a
     * state change, 3 the cancellation result, 4 the send-SMS click and 5 the continue click.
     */
    public final int variant;

    public AccountCancellationActionAdapter(AccountCancellationActivity activity, int variant) {
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object value) {
        switch (variant) {
            case 0:
                return AccountCancellationActivity.onSmsCodeResult(activity, (kotlin.Result) value);
            case 1:
                return AccountCancellationActivity.onBackClick(activity, (View) value);
            case 2:
                return AccountCancellationActivity.onCancellationStateChanged(activity, (LinfaViewModel.AccountCancellationState) value);
            case 3:
                return AccountCancellationActivity.onCancellationResult(activity, (kotlin.Result) value);
            case 4:
                return AccountCancellationActivity.onSendSmsClick(activity, (View) value);
            case 5:
                return AccountCancellationActivity.onContinueClick(activity, (View) value);
            // Variant 6 and any unlisted value land here, so the value must be a View or the cast
            // fails.
            default:
                return AccountCancellationActivity.onConfirmClick(activity, (View) value);
        }
    }
}
