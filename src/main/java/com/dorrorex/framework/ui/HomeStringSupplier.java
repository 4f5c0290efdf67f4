/*
 * Captures a HomeFragment and a String so the text can be applied later as a Function0. Index 0
 * passes it to setRecentConsultText and any other index to setRedesignRecentConsultText, returning
 * that method's result.
 */
package com.dorrorex.framework.ui;

import kotlin.jvm.functions.Function0;

public final class HomeStringSupplier implements Function0<Object> {
    public final int caseIndex;
    public final HomeFragment fragment;
    public final String text;

    public HomeStringSupplier(HomeFragment fragment, String text, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                return HomeFragment.setRecentConsultText(this.fragment, this.text);
            default:
                return HomeFragment.setRedesignRecentConsultText(this.fragment, this.text);
        }
    }
}
