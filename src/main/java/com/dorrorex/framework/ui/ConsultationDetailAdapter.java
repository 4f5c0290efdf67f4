/*
 * Funnels the consultation detail screen's clicks and record updates into one Function1 class,
 * with each instance pinned to one handler by its variant. Clicks arrive as Views, record changes
 * as a List and load failures as a Kotlin Result. Each branch casts to the type it needs.
 */
package com.dorrorex.framework.ui;

import android.view.View;

import java.util.List;

/** One-argument callback that forwards to a consultation detail handler chosen by {@code variant}. */
public final class ConsultationDetailAdapter implements kotlin.jvm.functions.Function1<Object, Object> {
    public final ConsultationDetailActivity activity;
    public final int variant;

    public ConsultationDetailAdapter(ConsultationDetailActivity activity, int variant) {
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object value) {
        switch (variant) {
            case 0:
                return ConsultationDetailActivity.onBackClicked(activity, (View) value);
            case 1:
                return ConsultationDetailActivity.onStatusStripClicked(activity, (View) value);
            case 2:
                return ConsultationDetailActivity.onContinueClicked(activity, (View) value);
            case 3:
                // A raw List is passed on, so no element type is checked here.
                return ConsultationDetailActivity.onRecordsChanged(activity, (List) value);
            // Every variant above 3 is treated as a failed load, so the value must be a Result
            // here.
            default:
                return ConsultationDetailActivity.onRecordsLoadFailed(activity, (kotlin.Result) value);
        }
    }
}
