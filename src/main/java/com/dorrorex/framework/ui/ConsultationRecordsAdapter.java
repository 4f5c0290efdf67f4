/*
 * Maps the consultation records screen's callbacks onto static activity handlers, one per variant.
 * These are a login-state Boolean, back and login clicks, three filter clicks and a bottom tab
 * selection. Each invocation casts the incoming value to the type its handler expects and returns
 * that handler's result unchanged.
 */
package com.dorrorex.framework.ui;

import android.view.View;

import com.dorrorex.framework.ui.widget.FalinBottomTabsView;

/** One-argument callback that forwards to a consultation records handler chosen by {@code variant}. */
public final class ConsultationRecordsAdapter implements kotlin.jvm.functions.Function1<Object, Object> {
    public final ConsultationRecordsActivity activity;
    public final int variant;

    public ConsultationRecordsAdapter(ConsultationRecordsActivity activity, int variant) {
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object value) {
        switch (variant) {
            case 0:
                return ConsultationRecordsActivity.onLoginStateChanged(activity, (Boolean) value);
            case 1:
                return ConsultationRecordsActivity.onBackClick(activity, (View) value);
            case 2:
                return ConsultationRecordsActivity.onLoginClick(activity, (View) value);
            case 3:
                // Variants 3 to 5 select the all, active and completed filters respectively.
                return ConsultationRecordsActivity.onAllFilterClick(activity, (View) value);
            case 4:
                return ConsultationRecordsActivity.onActiveFilterClick(activity, (View) value);
            case 5:
                return ConsultationRecordsActivity.onCompletedFilterClick(activity, (View) value);
            // Variant 6 and any larger value expect a FalinBottomTabsView.Tab.
            default:
                return ConsultationRecordsActivity.onBottomTabSelected(activity, (FalinBottomTabsView.Tab) value);
        }
    }
}
