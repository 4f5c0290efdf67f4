/*
 * Turns four HomeFragment actions that need no input into Function0 instances. The index, fixed at
 * construction, selects which static method invoke calls with the stored fragment, and its return
 * value is passed straight back.
 */
package com.dorrorex.framework.ui;

import kotlin.jvm.functions.Function0;

public final class HomeSupplier implements Function0<Object> {
    public final int caseIndex;
    public final HomeFragment fragment;

    public HomeSupplier(HomeFragment fragment, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                return HomeFragment.resolveConsultGuideCoordinator(this.fragment);
            case 1:
                return HomeFragment.openBottomQuickConsult(this.fragment);
            case 2:
                return HomeFragment.setRecentConsultTextToAuthenticated(this.fragment);
            default:
                // Reached by index 3 and by any unlisted index.
                return HomeFragment.setPreferredOnlineText(this.fragment);
        }
    }
}
