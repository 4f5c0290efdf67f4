/*
 * Names the two actions a phone verification card can trigger: verifying the phone or retrying
 * lead submission.
 */
package com.dorrorex.framework.feature.consult.nativeflow;

import kotlin.enums.EnumEntriesKt;

public enum PhoneVerifyCardAction {
    VERIFY_PHONE,
    RETRY_LEAD_SUBMISSION;

    private static final kotlin.enums.EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }
}
