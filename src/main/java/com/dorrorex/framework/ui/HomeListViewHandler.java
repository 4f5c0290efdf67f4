/*
 * Lets one Function1 class act as four click handlers. Each instance holds a HomeFragment, a List
 * and an index, and invoke passes the incoming value, cast to View, together with both to the
 * matching toggleFaq method, returning that method's result.
 */
package com.dorrorex.framework.ui;

import android.view.View;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class HomeListViewHandler implements Function1<Object, Object> {
    public final int caseIndex;
    public final HomeFragment fragment;
    public final List list;

    public HomeListViewHandler(HomeFragment fragment, List list, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.caseIndex) {
            case 0:
                return HomeFragment.toggleFaqOne(this.fragment, this.list, (View) value);
            case 1:
                return HomeFragment.toggleFaqTwo(this.fragment, this.list, (View) value);
            case 2:
                return HomeFragment.toggleFaqThree(this.fragment, this.list, (View) value);
            default:
                // Index 3 and any unlisted index both reach toggleFaqFour.
                return HomeFragment.toggleFaqFour(this.fragment, this.list, (View) value);
        }
    }
}
