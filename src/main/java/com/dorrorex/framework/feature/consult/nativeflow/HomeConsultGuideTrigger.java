package com.dorrorex.framework.feature.consult.nativeflow;

import common.FailureWrapper;

import enums.EnumEntries;

/**
 * What caused the home consult guide to be requested. NONE means no trigger.
 */
public enum HomeConsultGuideTrigger {
    NONE,
    ONBOARDING_EXIT,
    QUICK_EXIT_WITHOUT_LEAD;

    private static final EnumEntries $ENTRIES = FailureWrapper.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
