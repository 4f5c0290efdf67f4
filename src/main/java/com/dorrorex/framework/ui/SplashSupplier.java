/*
 * Exposes twelve SplashActivity actions as Function0 values, grouped by the agreement, statistics
 * and decline prompts their names mention. The index chosen at construction selects the static
 * method, and invoke returns its result.
 */
package com.dorrorex.framework.ui;

import kotlin.jvm.functions.Function0;

public final class SplashSupplier implements Function0<Object> {
    public final int caseIndex;
    public final SplashActivity activity;

    public SplashSupplier(SplashActivity activity, int caseIndex) {
        this.caseIndex = caseIndex;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                return SplashActivity.openPrivacyPolicyFromAgreement(this.activity);
            case 1:
                return SplashActivity.acceptPrivacyAgreement(this.activity);
            case 2:
                return SplashActivity.postDestinationAfterPrivacyAgreement(this.activity);
            case 3:
                return SplashActivity.postDestinationAfterStatisticsDecline(this.activity);
            case 4:
                return SplashActivity.postDestinationAfterStatisticsAccept(this.activity);
            case 5:
                return SplashActivity.openUserAgreementFromStatistics(this.activity);
            case 6:
                return SplashActivity.openPrivacyPolicyFromStatistics(this.activity);
            case 7:
                // Accept and decline for the statistics policy are indexes 7 and 8, separate from
                // the destination-posting steps at 3 and 4.
                return SplashActivity.acceptStatisticsPolicy(this.activity);
            case 8:
                return SplashActivity.declineStatisticsPolicy(this.activity);
            case 9:
                return SplashActivity.openUserAgreementFromDecline(this.activity);
            case 10:
                return SplashActivity.openPrivacyPolicyFromDecline(this.activity);
            default:
                // Index 11 and any index outside 0 to 10 open the user agreement from the
                // agreement prompt, so a wrong index silently selects this action.
                return SplashActivity.openUserAgreementFromAgreement(this.activity);
        }
    }
}
