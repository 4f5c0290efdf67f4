/*
 * Lets one Function1 class serve QuickConsultWebActivity in two roles. It acts as a click handler
 * for retry and back, with the value cast to View, and as an observer of
 * QuickConsultWebViewModel.PageState changes. The index fixed at construction picks which of the
 * three static methods runs.
 */
package com.dorrorex.framework.ui;

import android.view.View;

import com.dorrorex.framework.feature.runtime.QuickConsultWebViewModel;

import kotlin.jvm.functions.Function1;

public final class QuickConsultViewHandler implements Function1<Object, Object> {
    public final int caseIndex;
    public final QuickConsultWebActivity activity;

    public QuickConsultViewHandler(QuickConsultWebActivity activity, int caseIndex) {
        this.caseIndex = caseIndex;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.caseIndex) {
            case 0:
                return QuickConsultWebActivity.onRetryClicked(this.activity, (View) value);
            case 1:
                return QuickConsultWebActivity.onBackClicked(this.activity, (View) value);
            default:
                return QuickConsultWebActivity.onPageStateChanged(this.activity, (QuickConsultWebViewModel.PageState) value);
        }
    }
}
