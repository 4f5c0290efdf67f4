package com.dorrorex.framework.ui;

import android.view.View;

import j3.a0_2;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

import q0.u1_2;

import r1.t_2;
import r1.u_2;

/** Shared implementation of several callback interfaces; the behaviour is chosen by {@code variant}. */
public final class MultiInterfaceAdapter implements q0.s_2, a0_2, o3.o_2, u_2 {
    public final int variant;

    public MultiInterfaceAdapter(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object b() {
        // Variants 4 to 11 create empty standard collections; every other value yields the
        // library's own map type built with true.
        switch (variant) {
            case 4:
                return new LinkedHashMap();
            case 5:
                return new TreeMap();
            case 6:
                return new ConcurrentHashMap();
            case 7:
                return new ConcurrentSkipListMap();
            case 8:
                return new ArrayList();
            case 9:
                return new LinkedHashSet();
            case 10:
                return new TreeSet();
            case 11:
                return new ArrayDeque();
            default:
                return new o3.n_2(true);
        }
    }

    @Override
    public final u1_2 q(View v, u1_2 insets) {
        // Variant 0 applies SMS login insets; every other value uses the splash screen's handling.
        switch (variant) {
            case 0:
                return NativeSmsLoginActivity.applyWindowInsets(v, insets);
            default:
                return SplashActivity.applyWindowInsets(v, insets);
        }
    }

    @Override
    public final void a(t_2 listener, r1.v_2 transition, boolean reverse) {
        // Variants 15 to 18 pick a listener callback, others call e; the reverse flag is ignored
        // in every case.
        switch (variant) {
            case 15:
                listener.f(transition);
                return;
            case 16:
                listener.a(transition);
                return;
            case 17:
                listener.b(transition);
                return;
            case 18:
                listener.c();
                return;
            default:
                listener.e();
                return;
        }
    }
}
