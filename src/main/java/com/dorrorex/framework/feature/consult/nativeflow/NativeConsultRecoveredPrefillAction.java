package com.dorrorex.framework.feature.consult.nativeflow;

import common.FailureWrapper;

import enums.EnumEntries;

/**
 * What to do with a recovered draft: nothing, continue it, or start fresh.
 */
public enum NativeConsultRecoveredPrefillAction {
    NONE,
    CONTINUE_RECOVERED,
    START_NEW;

    private static final EnumEntries $ENTRIES = FailureWrapper.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
