/*
 * Stateless rule for dropping record results that belong to a stale session.
 */
package com.dorrorex.framework.feature.consult;

public final class RecordResultSessionPolicy {
    public static final RecordResultSessionPolicy INSTANCE = new RecordResultSessionPolicy();

    private RecordResultSessionPolicy() {
    }

    public static boolean shouldAccept(long resultSessionGeneration, long currentSessionGeneration) {
        // A result tagged with generation 4 is rejected once the current generation has advanced
        // to 5.
        return resultSessionGeneration == currentSessionGeneration;
    }
}
