package com.dorrorex.framework.feature.onboarding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class OnboardingRegionDisplayPolicy {
    public static final OnboardingRegionDisplayPolicy INSTANCE = new OnboardingRegionDisplayPolicy();

    private OnboardingRegionDisplayPolicy() {
    }

    public final String summary(String province, String city) {
        // Null parts become empty strings and every part is trimmed.
        Iterable parts = Arrays.asList(new String[]{province, city});
        ArrayList trimmed = new ArrayList(CollectionsKt.collectionSizeOrDefault(parts, 10));

        for (Object part : parts) {
            trimmed.add(StringsKt.trim((CharSequence) (part != null ? (String) part : "")).toString());
        }

        List compacted = new ArrayList<>();

        // Parts that are blank after trimming are dropped, so a null or blank province or city
        // leaves no stray space.
        for (Object item : trimmed) {
            if (!StringsKt.isBlank((String) item)) {
                compacted.add(item);
            }
        }

        @SuppressWarnings("unchecked")
        List<? extends String> result = CollectionsKt.distinct(compacted);
        // The remaining parts are joined by single spaces, for example "Guangdong" and " Shenzhen
        // " give "Guangdong Shenzhen"; two blanks give "".
        return String.join(" ", result);
    }
}
