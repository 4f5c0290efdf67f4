/*
 * Names the two phone verification methods, ONE_LOGIN and SMS, exposed through a cached Kotlin
 * entries list.
 */
package com.dorrorex.framework.feature.consult.nativeflow;

import kotlin.enums.EnumEntriesKt;

public enum PhoneVerificationMethod {
    ONE_LOGIN,
    SMS;

    private static final kotlin.enums.EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }
}
