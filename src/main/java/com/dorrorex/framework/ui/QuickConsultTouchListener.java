/*
 * Stateless touch listener that passes each event to QuickConsultWebActivity.onWebViewTouch, whose
 * boolean reports whether the event was consumed.
 */
package com.dorrorex.framework.ui;

import android.view.MotionEvent;
import android.view.View;

public final class QuickConsultTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return QuickConsultWebActivity.onWebViewTouch(view, event);
    }
}
