package com.dorrorex.framework.feature.auth;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kotlin.jvm.functions.Function1;

/**
 * Captures the layout, hint text view and coordinator so one click callback can route to either
 * layout handler. Kind 0 is primary, and other values are secondary.
 */
public final class GeetestLayoutClickHandler implements Function1<Object, Object> {
    public final int kind;
    public final RelativeLayout layout;
    public final TextView hintView;
    public final GeetestOneLoginCoordinator coordinator;

    public GeetestLayoutClickHandler(RelativeLayout layout, TextView textView, GeetestOneLoginCoordinator coordinator, int kind) {
        this.kind = kind;
        this.layout = layout;
        this.hintView = textView;
        this.coordinator = coordinator;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                GeetestOneLoginCoordinator coordinator = this.coordinator;
                View view = (View) obj;
                return GeetestOneLoginCoordinator.handleLayoutViewPrimary(this.layout, this.hintView, coordinator, view);
            default:
                GeetestOneLoginCoordinator coordinator2 = this.coordinator;
                View view2 = (View) obj;
                return GeetestOneLoginCoordinator.handleLayoutViewSecondary(this.layout, this.hintView, coordinator2, view2);
        }
    }
}
