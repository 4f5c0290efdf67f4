/*
 * Three progress steps, in declaration order: describe the issue, arrange a lawyer, consult the
 * lawyer.
 */
package com.dorrorex.framework.feature.consult.nativeflow;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum NativeConsultProgressStep {
    DESCRIBE_ISSUE,
    ARRANGE_LAWYER,
    CONSULT_LAWYER;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
