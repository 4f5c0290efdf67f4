/*
 * Packages four bottom-tab actions as one Runnable type so they can be posted or scheduled. The
 * view is captured at construction, and each run performs the action chosen by the variant.
 */
package com.dorrorex.framework.ui;

import com.dorrorex.framework.ui.widget.FalinBottomTabsView;

/** Runs a bottom tab animation step chosen by {@code variant}. */
public final class FalinBottomTabsRunnable implements Runnable {
    public final FalinBottomTabsView view;
    public final int variant;

    public FalinBottomTabsRunnable(FalinBottomTabsView view, int variant) {
        this.variant = variant;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (variant) {
            // Variants 0 and 1 call into the records and profile screens rather than the view
            // itself, passing the view along.
            case 0:
                ConsultationRecordsActivity.showQuickConsultHint(view);
                return;
            case 1:
                ProfileFragment.showQuickConsultHintOnce(view);
                return;
            case 2:
                FalinBottomTabsView.restoreQuickConsultScale(view);
                return;
            // Variant 3 and any other value run the animation-end handling.
            default:
                FalinBottomTabsView.onQuickConsultAnimationEnd(view);
                return;
        }
    }
}
