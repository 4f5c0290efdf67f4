/*
 * Stateless rule for whether a forced refresh of profile records actually goes ahead.
 */
package com.dorrorex.framework.feature.consult;

public final class ProfileRecordsRefreshPolicy {
    public static final ProfileRecordsRefreshPolicy INSTANCE = new ProfileRecordsRefreshPolicy();

    private ProfileRecordsRefreshPolicy() {
    }

    public static boolean shouldForceRefresh(
        long cachedAppSessionGeneration,
        long currentAppSessionGeneration,
        long cachedLeadRecordsGeneration,
        long currentLeadRecordsGeneration,
        boolean forceRequested
    ) {
        // Needs a force request plus a changed generation. With force true, app 3 vs 3 and lead 1
        // vs 2, it gives true. With force false, it always gives false.
        return forceRequested
            && (
                cachedAppSessionGeneration != currentAppSessionGeneration
                    || cachedLeadRecordsGeneration != currentLeadRecordsGeneration
                );
    }
}
