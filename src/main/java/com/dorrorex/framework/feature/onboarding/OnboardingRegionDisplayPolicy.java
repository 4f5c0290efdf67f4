package com.dorrorex.framework.feature.onboarding;

import java.util.ArrayList;
import java.util.List;

import s4.f_2;

import z3.i;
import z3.j;
import z3.k_2;

public final class OnboardingRegionDisplayPolicy {
    public static final OnboardingRegionDisplayPolicy INSTANCE = new OnboardingRegionDisplayPolicy();

    private OnboardingRegionDisplayPolicy() {
    }

    public final String summary(String province, String city) {
        // Null parts become empty strings and every part is trimmed.
        Iterable parts = j.x0(new String[]{province, city});
        ArrayList trimmed = new ArrayList(k_2.A0(parts));

        for (Object part : parts) {
            trimmed.add(f_2.A0(part != null ? (String) part : "").toString());
        }

        List compacted = new ArrayList<>();

        // Parts that are blank after trimming are dropped, so a null or blank province or city
        // leaves no stray space.
        for (Object item : trimmed) {
            if (!f_2.s0((String) item)) {
                compacted.add(item);
            }
        }

        @SuppressWarnings("unchecked")
        List<? extends String> result = i.D0(compacted);
        // The remaining parts are joined by single spaces, for example "Guangdong" and " Shenzhen
        // " give "Guangdong Shenzhen"; two blanks give "".
        return i.K0(result, " ", null, 62);
    }
}
