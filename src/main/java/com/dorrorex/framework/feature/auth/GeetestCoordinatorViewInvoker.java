package com.dorrorex.framework.feature.auth;

import android.view.View;

import kotlin.jvm.functions.Function1;

/**
 * Binds a coordinator to one of two view handlers. Kind 0 selects the primary handler, and any
 * other value falls through to the secondary one.
 */
public final class GeetestCoordinatorViewInvoker implements Function1<Object, Object> {
    public final int kind;
    public final GeetestOneLoginCoordinator coordinator;

    public GeetestCoordinatorViewInvoker(GeetestOneLoginCoordinator coordinator, int kind) {
        this.kind = kind;
        this.coordinator = coordinator;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return GeetestOneLoginCoordinator.handleViewPrimary(this.coordinator, (View) obj);
            default:
                return GeetestOneLoginCoordinator.handleViewSecondary(this.coordinator, (View) obj);
        }
    }
}
