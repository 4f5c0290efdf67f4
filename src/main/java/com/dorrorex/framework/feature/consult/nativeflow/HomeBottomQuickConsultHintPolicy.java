/*
 * Stateless rule for scheduling the home bottom hint after a quick return.
 */
package com.dorrorex.framework.feature.consult.nativeflow;

public final class HomeBottomQuickConsultHintPolicy {
    public static final HomeBottomQuickConsultHintPolicy INSTANCE = new HomeBottomQuickConsultHintPolicy();

    private HomeBottomQuickConsultHintPolicy() {}

    /** 三个条件都不成立时才安排恢复提示条。 */
    public final boolean shouldScheduleAfterQuickReturn(
        boolean guideVisible,
        boolean consultOpen,
        boolean stoppedForLogin
    ) {
        // For example, false, false, true gives false; only false, false, false gives true.
        return !guideVisible && !consultOpen && !stoppedForLogin;
    }
}
