package com.dorrorex.framework.feature.consult.nativeflow;

import common.FailureWrapper;

import enums.EnumEntries;

/**
 * How a consult screen starts: restore existing, start new, or stay idle.
 */
public enum NativeConsultStartAction {
    RESTORE,
    START_NEW,
    IDLE;

    private static final EnumEntries $ENTRIES = FailureWrapper.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
