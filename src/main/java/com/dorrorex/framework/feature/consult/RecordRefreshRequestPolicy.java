/*
 * Stateless rule for cancelling a records request that is still running.
 */
package com.dorrorex.framework.feature.consult;

public final class RecordRefreshRequestPolicy {
    public static final RecordRefreshRequestPolicy INSTANCE = new RecordRefreshRequestPolicy();

    private RecordRefreshRequestPolicy() {
    }

    public static boolean shouldCancelInFlight(boolean hasInFlightRequest, boolean forceRequested) {
        // Only a forced refresh cancels, so a non-forced refresh leaves the running request alone.
        return hasInFlightRequest && forceRequested;
    }
}
