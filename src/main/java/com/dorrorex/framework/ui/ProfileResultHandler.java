/*
 * Forwards an ActivityResult to one of three ProfileFragment handlers, so one callback class
 * covers login, settings and quick consult results. The index chosen at construction picks the
 * handler.
 */
package com.dorrorex.framework.ui;

import androidx.activity.result.ActivityResult;

import androidx.activity.result.ActivityResultCallback;

public final class ProfileResultHandler implements ActivityResultCallback<ActivityResult> {
    public final int caseIndex;
    public final ProfileFragment fragment;

    public ProfileResultHandler(ProfileFragment fragment, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        switch (this.caseIndex) {
            case 1:
                ProfileFragment.handleLoginResult(this.fragment, result);
                return;
            case 2:
                ProfileFragment.handleSettingsResult(this.fragment, result);
                return;
            default:
                // Index 0, like any index other than 1 or 2, falls here, so the quick consult
                // handler is the fallback.
                ProfileFragment.handleQuickConsultResult(this.fragment, result);
                return;
        }
    }
}
