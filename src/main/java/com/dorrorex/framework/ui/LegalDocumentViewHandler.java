/*
 * Routes a clicked View, cast from the untyped argument, to one of three LegalDocumentActivity
 * handlers chosen by the index. Index 0 closes, index 1 opens acquisition settings, and any other
 * index retries the load; the handler's return value is passed back.
 */
package com.dorrorex.framework.ui;

import android.view.View;

import kotlin.jvm.functions.Function1;

public final class LegalDocumentViewHandler implements Function1<Object, Object> {
    public final int caseIndex;
    public final LegalDocumentActivity activity;

    public LegalDocumentViewHandler(LegalDocumentActivity activity, int caseIndex) {
        this.caseIndex = caseIndex;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.caseIndex) {
            case 0:
                return LegalDocumentActivity.closeOnClick(this.activity, (View) value);
            case 1:
                return LegalDocumentActivity.openAcquisitionSettings(this.activity, (View) value);
            default:
                return LegalDocumentActivity.retryLoad(this.activity, (View) value);
        }
    }
}
