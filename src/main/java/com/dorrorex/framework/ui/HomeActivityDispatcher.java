/*
 * Packs a case index with two captured objects so one Function0 class can serve as three different
 * no-argument callbacks. Invoke picks the target static method by index, casts the stored objects
 * to that method's parameter types and returns its result.
 */
package com.dorrorex.framework.ui;

import android.view.View;
import android.widget.EditText;

import com.dorrorex.framework.extension.ViewKt;
import com.dorrorex.framework.feature.runtime.AuthSessionChangedState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class HomeActivityDispatcher implements Function0<Object> {
    public final int caseIndex;
    public final Object receiver;
    public final Object argument;

    public HomeActivityDispatcher(int caseIndex, Object receiver, Object argument) {
        this.caseIndex = caseIndex;
        this.receiver = receiver;
        this.argument = argument;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                return HomeFragment.openGoldenBottomConsult((HomeFragment) this.receiver, (EditText) this.argument);
            case 1:
                return QuickConsultWebActivity.onAuthSessionStateSynced((QuickConsultWebActivity) this.receiver, (AuthSessionChangedState) this.argument);
            default:
                // Every index other than 0 and 1 lands here, and the roles swap: argument is the
                // View and receiver is the Function1.
                return ViewKt.invokeClickCallback((View) this.argument, (Function1) this.receiver);
        }
    }
}
