/*
 * Four back-intercept stages, in declaration order: NOT_STARTED, STARTED, NEAR_COMPLETE, CONTACT.
 */
package com.dorrorex.framework.feature.consult.nativeflow;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum NativeBackInterceptStage {
    NOT_STARTED,
    STARTED,
    NEAR_COMPLETE,
    CONTACT;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
