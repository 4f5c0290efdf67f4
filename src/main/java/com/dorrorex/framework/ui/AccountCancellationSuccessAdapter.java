/*
 * Binds the success screen's two click handlers to one Function1 class, with the handler chosen
 * per instance by the variant. The incoming value is cast to a View and handed to the activity's
 * static handler together with the stored activity.
 */
package com.dorrorex.framework.ui;

import android.view.View;

/** Click callback that forwards to a success screen handler chosen by {@code variant}. */
public final class AccountCancellationSuccessAdapter implements kotlin.jvm.functions.Function1<Object, Object> {
    public final AccountCancellationSuccessActivity activity;
    public final int variant;

    public AccountCancellationSuccessAdapter(AccountCancellationSuccessActivity activity, int variant) {
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object value) {
        switch (variant) {
            case 0:
                return AccountCancellationSuccessActivity.onBackClicked(activity, (View) value);
            // Every variant except 0 leads to the home handler.
            default:
                return AccountCancellationSuccessActivity.onHomeClicked(activity, (View) value);
        }
    }
}
