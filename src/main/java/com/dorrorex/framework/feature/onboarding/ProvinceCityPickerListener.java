/*
 * Sends picker dialog callbacks to one of four static handlers on a single fragment, chosen by
 * kind. Kinds 0 and 1 take an Integer from the callback for province and city selection, while
 * kinds 2 and 3 take the clicked View.
 */
package com.dorrorex.framework.feature.onboarding;

import android.view.View;

import kotlin.jvm.functions.Function1;

// Routes one callback argument to the picker handler selected by kind.
public final class ProvinceCityPickerListener implements Function1<Object, Object> {
    public final int kind;
    public final ProvinceCityPickerDialogFragment fragment;

    public ProvinceCityPickerListener(ProvinceCityPickerDialogFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj) {
        // Any kind other than 0, 1 or 2 reaches onCloseClick, so an out-of-range value does not
        // fail at the switch.
        switch (this.kind) {
            case 0:
                // An argument that is not an Integer throws ClassCastException at this cast.
                return ProvinceCityPickerDialogFragment.onProvinceSelected(this.fragment, (Integer) obj);
            case 1:
                return ProvinceCityPickerDialogFragment.onCitySelected(this.fragment, (Integer) obj);
            case 2:
                return ProvinceCityPickerDialogFragment.onCancelClick(this.fragment, (View) obj);
            default:
                return ProvinceCityPickerDialogFragment.onCloseClick(this.fragment, (View) obj);
        }
    }
}
