/*
 * Two guide phases, in declaration order PENDING then VISIBLE.
 */
package com.dorrorex.framework.feature.consult.nativeflow;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum HomeConsultGuidePhase {
    PENDING,
    VISIBLE;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
