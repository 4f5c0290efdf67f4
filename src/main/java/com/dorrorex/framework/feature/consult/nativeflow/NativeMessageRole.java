/*
 * Five roles a consult message can take, in declaration order.
 */
package com.dorrorex.framework.feature.consult.nativeflow;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum NativeMessageRole {
    ASSISTANT,
    USER,
    STATUS,
    PHONE_VERIFY_CARD,
    CASE_GUIDE;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
