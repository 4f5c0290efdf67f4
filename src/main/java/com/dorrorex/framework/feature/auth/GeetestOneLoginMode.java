package com.dorrorex.framework.feature.auth;

import common.FailureWrapper;

import enums.EnumEntries;

/**
 * The screen or flow in which the one-click login UI is shown.
 */
public enum GeetestOneLoginMode {
    DEFAULT,
    PROFILE_DIALOG,
    ONBOARDING_DIALOG;

    /**
     * Built once from values(), so the entry order follows declaration order.
     */
    private static final EnumEntries $ENTRIES = FailureWrapper.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
