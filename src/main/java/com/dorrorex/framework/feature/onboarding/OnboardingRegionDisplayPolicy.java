/*
 * Builds a one-line region label from a province and a city by trimming both, dropping blanks and
 * duplicates, and joining what is left with single spaces.
 */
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
        List<String> parts = Arrays.asList(province, city);
        List<String> trimmed = new ArrayList<>(parts.size());

        for (String part : parts) {
            // Null parts become empty strings, so the trim and the blank check never see null.
            trimmed.add(StringsKt.trim(part != null ? part : "").toString());
        }

        List<String> compacted = new ArrayList<>();

        for (String item : trimmed) {
            if (!StringsKt.isBlank(item)) {
                compacted.add(item);
            }
        }

        // distinct keeps the first occurrence, so (" A ", "A") gives "A" and (null, "  ") leaves
        // nothing, giving an empty string.
        List<String> result = CollectionsKt.distinct(compacted);
        return String.join(" ", result);
    }
}
