/*
 * Kinds of consult write request, each with its own fixed request-id prefix: create, turn and
 * post-lead.
 */
package com.dorrorex.framework.feature.consult.nativeflow;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum NativeConsultWriteKind {
    CREATE("consult-create"),
    TURN("consult-turn"),
    POST_LEAD("post-lead");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * Set once per constant from the constructor argument.
     */
    private final String requestIdPrefix;

    NativeConsultWriteKind(String requestIdPrefix) {
        this.requestIdPrefix = requestIdPrefix;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final String getRequestIdPrefix() {
        return requestIdPrefix;
    }
}
