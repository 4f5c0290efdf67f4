package com.dorrorex.framework.feature.auth;

import android.view.View;

import kotlin.jvm.functions.Function1;

/**
 * Binds a coordinator to one of two click handlers. Kind 0 selects the close handler, and any
 * other value falls through to the other-phone one.
 */
public final class GeetestCoordinatorViewInvoker implements Function1<Object, Object> {
    public final int kind;
    public final GeetestOneLoginCoordinator coordinator;

    public GeetestCoordinatorViewInvoker(GeetestOneLoginCoordinator coordinator, int kind) {
        this.kind = kind;
        this.coordinator = coordinator;
    }

    @Override
    public final Object invoke(Object view) {
        switch (this.kind) {
            case 0:
                return GeetestOneLoginCoordinator.handleCloseClick(this.coordinator, (View) view);
            default:
                return GeetestOneLoginCoordinator.handleOtherPhoneClick(this.coordinator, (View) view);
        }
    }
}
