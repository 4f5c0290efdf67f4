/*
 * Lists the three one-login modes in declaration order: DEFAULT, PROFILE_DIALOG and
 * ONBOARDING_DIALOG.
 */
package com.dorrorex.framework.feature.auth;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum GeetestOneLoginMode {
    DEFAULT,
    PROFILE_DIALOG,
    ONBOARDING_DIALOG;

    /**
     * Built once from values(), so getEntries hands back the same list each time.
     */
    private static final EnumEntries<GeetestOneLoginMode> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<GeetestOneLoginMode> getEntries() {
        return $ENTRIES;
    }
}
