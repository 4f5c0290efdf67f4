/*
 * Start choices for a consult: restore, start new, or stay idle.
 */
package com.dorrorex.framework.feature.consult.nativeflow;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum NativeConsultStartAction {
    RESTORE,
    START_NEW,
    IDLE;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
