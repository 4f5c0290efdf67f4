/*
 * One Function1 serves several bottom-tab click actions. kind picks the static FalinBottomTabsView
 * handler that receives the tabs view and the argument, and that handler's return value is passed
 * back. 0 goes to onHomeTabClick, 1 to onQuickConsultClick, 2 to onProfileTabClick, and any other
 * kind, negative included, to onQuickHintCloseClick.
 */
package com.dorrorex.framework.ui.widget;

import android.view.View;

import kotlin.jvm.functions.Function1;

public final class TabClickListener implements Function1<Object, Object> {
    public final int kind;

    public final FalinBottomTabsView tabsView;

    public TabClickListener(FalinBottomTabsView tabsView, int kind) {
        this.kind = kind;
        this.tabsView = tabsView;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0:
                // The argument is cast to View, so a non-View value throws ClassCastException.
                return FalinBottomTabsView.onHomeTabClick(this.tabsView, (View) value);
            case 1:
                return FalinBottomTabsView.onQuickConsultClick(this.tabsView, (View) value);
            case 2:
                return FalinBottomTabsView.onProfileTabClick(this.tabsView, (View) value);
            default:
                return FalinBottomTabsView.onQuickHintCloseClick(this.tabsView, (View) value);
        }
    }
}
