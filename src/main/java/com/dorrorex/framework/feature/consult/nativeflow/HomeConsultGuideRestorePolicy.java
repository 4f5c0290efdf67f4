/*
 * Restore rule for the home consult guide phase.
 */
package com.dorrorex.framework.feature.consult.nativeflow;

public final class HomeConsultGuideRestorePolicy {
    public static final HomeConsultGuideRestorePolicy INSTANCE = new HomeConsultGuideRestorePolicy();

    private HomeConsultGuideRestorePolicy() {
    }

    public final HomeConsultGuidePhase restoredPhase() {
        // Restore always yields PENDING, so a guide that was VISIBLE comes back as PENDING.
        return HomeConsultGuidePhase.PENDING;
    }
}
