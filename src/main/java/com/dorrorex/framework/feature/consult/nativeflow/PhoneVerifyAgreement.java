/*
 * Enumerates the three agreements tied to phone verification, each reachable through the cached
 * entries list.
 */
package com.dorrorex.framework.feature.consult.nativeflow;

import kotlin.enums.EnumEntriesKt;

public enum PhoneVerifyAgreement {
    USER_AGREEMENT,
    PRIVACY_POLICY,
    OPERATOR_SERVICE;

    private static final kotlin.enums.EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }
}
