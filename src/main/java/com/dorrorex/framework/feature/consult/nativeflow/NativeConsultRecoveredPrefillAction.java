/*
 * Choices for a recovered prefill: none, continue the recovered one, or start new.
 */
package com.dorrorex.framework.feature.consult.nativeflow;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum NativeConsultRecoveredPrefillAction {
    NONE,
    CONTINUE_RECOVERED,
    START_NEW;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
