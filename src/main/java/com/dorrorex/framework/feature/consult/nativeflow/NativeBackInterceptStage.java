package com.dorrorex.framework.feature.consult.nativeflow;

import common.FailureWrapper;

import enums.EnumEntries;

/**
 * Stages used when intercepting back navigation, ordered from no progress to the contact stage.
 */
public enum NativeBackInterceptStage {
    NOT_STARTED,
    STARTED,
    NEAR_COMPLETE,
    CONTACT;

    private static final EnumEntries $ENTRIES = FailureWrapper.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
