/*
 * Lets one Function1 class serve as the login-button click callback for two auth layouts. Each
 * instance holds a data binding, the coordinator, the container layout, the hint text view and a
 * kind. invoke passes all of them, plus the clicked View, to a static handler on
 * GeetestOneLoginCoordinator and returns that handler's result.
 */
package com.dorrorex.framework.feature.auth;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.dorrorex.framework.databinding.ViewGeetestLanhuAuthBinding;
import com.dorrorex.framework.databinding.ViewGeetestOnboardingAuthBinding;

import kotlin.jvm.functions.Function1;

public final class GeetestAuthButtonClickHandler implements Function1<Object, Object> {
    public final int kind;
    public final ViewDataBinding binding;
    public final GeetestOneLoginCoordinator coordinator;
    public final RelativeLayout layout;
    public final TextView hintView;

    public GeetestAuthButtonClickHandler(ViewDataBinding binding, GeetestOneLoginCoordinator coordinator, RelativeLayout layout, TextView hintView, int kind) {
        this.kind = kind;
        this.binding = binding;
        this.coordinator = coordinator;
        this.layout = layout;
        this.hintView = hintView;
    }

    @Override
    public final Object invoke(Object view) {
        // Kind 0 casts the binding to the Lanhu binding and any other value casts it to the
        // onboarding binding, so a binding of the other type fails with ClassCastException.
        switch (this.kind) {
            case 0:
                return GeetestOneLoginCoordinator.handleLanhuLoginClick((ViewGeetestLanhuAuthBinding) this.binding, this.coordinator, this.layout, this.hintView, (View) view);
            default:
                return GeetestOneLoginCoordinator.handleOnboardingLoginClick((ViewGeetestOnboardingAuthBinding) this.binding, this.coordinator, this.layout, this.hintView, (View) view);
        }
    }
}
