/*
 * Works like the plain home adapter but also captures the search EditText, so each golden-entry
 * handler receives the fragment, that input field and the event value together. Variants 0 to 2
 * take a clicked View, and any other value takes a bottom tab.
 */
package com.dorrorex.framework.ui;

import android.view.View;
import android.widget.EditText;

import com.dorrorex.framework.ui.widget.FalinBottomTabsView;

/** One-argument callback for the home search input; the action is chosen by {@code variant}. */
public final class HomeSearchAdapter implements kotlin.jvm.functions.Function1<Object, Object> {
    public final HomeFragment fragment;
    /**
     * Passed to every handler, so each one can read or change the current input.
     */
    public final EditText text;
    public final int variant;

    public HomeSearchAdapter(HomeFragment fragment, EditText text, int variant) {
        this.variant = variant;
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public final Object invoke(Object value) {
        switch (variant) {
            case 0:
                return HomeFragment.openGoldenPrimaryConsult(fragment, text, (View) value);
            case 1:
                return HomeFragment.openGoldenFloatingBarConsult(fragment, text, (View) value);
            case 2:
                return HomeFragment.openGoldenFloatingConsult(fragment, text, (View) value);
            // A bottom tab selection also carries the input field, unlike the plain home adapter's
            // tab branch.
            default:
                return HomeFragment.handleGoldenBottomTab(fragment, text, (FalinBottomTabsView.Tab) value);
        }
    }
}
