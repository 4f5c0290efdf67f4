package com.dorrorex.framework.feature.auth;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kotlin.jvm.functions.Function1;

/**
 * Captures the layout, hint text view and coordinator so one click callback can route to either
 * handler. Kind 0 handles a tap on the layout, and other values a tap on the hint.
 */
public final class GeetestLayoutClickHandler implements Function1<Object, Object> {
    public final int kind;
    public final RelativeLayout layout;
    public final TextView hintView;
    public final GeetestOneLoginCoordinator coordinator;

    public GeetestLayoutClickHandler(RelativeLayout layout, TextView hintView, GeetestOneLoginCoordinator coordinator, int kind) {
        this.kind = kind;
        this.layout = layout;
        this.hintView = hintView;
        this.coordinator = coordinator;
    }

    @Override
    public final Object invoke(Object view) {
        switch (this.kind) {
            case 0:
                return GeetestOneLoginCoordinator.handleLayoutClick(this.layout, this.hintView, this.coordinator, (View) view);
            default:
                return GeetestOneLoginCoordinator.handleHintClick(this.layout, this.hintView, this.coordinator, (View) view);
        }
    }
}
