package com.dorrorex.framework.feature.consult.nativeflow;

import common.FailureWrapper;

import enums.EnumEntries;

/**
 * Guide display phases. Restoring always goes back to PENDING.
 */
public enum HomeConsultGuidePhase {
    PENDING,
    VISIBLE;

    private static final EnumEntries $ENTRIES = FailureWrapper.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
