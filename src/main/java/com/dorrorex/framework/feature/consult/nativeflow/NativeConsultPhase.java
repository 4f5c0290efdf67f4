/*
 * Ten consult phases, in declaration order from INITIAL to LAWYER_CONNECTED.
 */
package com.dorrorex.framework.feature.consult.nativeflow;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum NativeConsultPhase {
    INITIAL,
    SENDING,
    QUESTIONING,
    SUMMARY_CONFIRM,
    LOGIN_REQUIRED,
    PHONE_PROMPT,
    LEAD_SUBMITTING,
    LEAD_SUCCESS,
    LEAD_FAILURE,
    LAWYER_CONNECTED;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
