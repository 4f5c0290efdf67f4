/*
 * Routes values to SettingsActivity handlers, with one class serving four callbacks and the index
 * fixed at construction. Each case casts the untyped value to the type its handler takes and
 * returns the handler's result.
 */
package com.dorrorex.framework.ui;

import android.view.View;

import kotlin.Result;
import kotlin.jvm.functions.Function1;

/**
 * Case 0 takes a session check Result, while the other cases take the clicked View.
 */
public final class SettingsViewHandler implements Function1<Object, Object> {
    public final int caseIndex;
    public final SettingsActivity activity;

    public SettingsViewHandler(SettingsActivity activity, int caseIndex) {
        this.caseIndex = caseIndex;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.caseIndex) {
            case 0:
                return SettingsActivity.onSessionValidated(this.activity, (Result) value);
            case 1:
                return SettingsActivity.onBackClick(this.activity, (View) value);
            case 2:
                return SettingsActivity.onLogoutClick(this.activity, (View) value);
            default:
                // Index 3 and any index outside 0 to 2 treat the value as a View for the delete
                // account click.
                return SettingsActivity.onDeleteAccountClick(this.activity, (View) value);
        }
    }
}
