/*
 * Lists what can trigger the home consult guide: nothing, leaving onboarding, or a quick exit
 * without a lead.
 */
package com.dorrorex.framework.feature.consult.nativeflow;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum HomeConsultGuideTrigger {
    NONE,
    ONBOARDING_EXIT,
    QUICK_EXIT_WITHOUT_LEAD;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
