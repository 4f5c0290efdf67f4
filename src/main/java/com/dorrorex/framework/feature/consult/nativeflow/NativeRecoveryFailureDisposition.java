package com.dorrorex.framework.feature.consult.nativeflow;

import r5.b_2;

public enum NativeRecoveryFailureDisposition {
    RETRYABLE;

    /**
     * The entries list is built once from values(), so it follows declaration order.
     */
    private static final f4.a_2 $ENTRIES = b_2.B(values());

    public static f4.a_2 getEntries() {
        return $ENTRIES;
    }
}
