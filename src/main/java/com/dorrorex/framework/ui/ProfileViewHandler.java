/*
 * Collects sixteen ProfileFragment callbacks behind one Function1 class, with the index picking
 * both the handler and the cast applied to the incoming value. Cases 0 to 8, case 14 and the
 * default take a clicked View. Cases 9 to 13 take observed data: a session check Result, the
 * records List, the login Boolean, an account cancellation state and a selected bottom tab.
 * Whatever the handler returns is returned unchanged, so callers see the handler's own result
 * object.
 */
package com.dorrorex.framework.ui;

import android.view.View;

import com.dorrorex.framework.feature.consult.LinfaViewModel;
import com.dorrorex.framework.ui.widget.FalinBottomTabsView;

import java.util.List;

import kotlin.Result;
import kotlin.jvm.functions.Function1;

public final class ProfileViewHandler implements Function1<Object, Object> {
    public final int caseIndex;
    public final ProfileFragment fragment;

    public ProfileViewHandler(ProfileFragment fragment, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.caseIndex) {
            case 0:
                return ProfileFragment.handleInlineLogoutClick(this.fragment, (View) value);
            case 1:
                return ProfileFragment.handleDeleteAccountClick(this.fragment, (View) value);
            case 2:
                return ProfileFragment.handleLoginButtonClick(this.fragment, (View) value);
            case 3:
                return ProfileFragment.handleHeaderLoginClick(this.fragment, (View) value);
            case 4:
                return ProfileFragment.handleProfileSettingsClick(this.fragment, (View) value);
            case 5:
                return ProfileFragment.handleLeadStatusClick(this.fragment, (View) value);
            case 6:
                return ProfileFragment.handleRecordsOrLoginClick(this.fragment, (View) value);
            case 7:
                return ProfileFragment.handleUserAgreementClick(this.fragment, (View) value);
            case 8:
                return ProfileFragment.handlePrivacyPolicyClick(this.fragment, (View) value);
            case 9:
                // The cast throws ClassCastException if the argument is not a Result; the
                // same holds for each typed case below.
                return ProfileFragment.handleResumeSessionCheck(this.fragment, (Result) value);
            case 10:
                // The List is passed raw, so its element type is not checked here.
                return ProfileFragment.handleRecordsChanged(this.fragment, (List) value);
            case 11:
                // A null value passes this cast, and the handler receives it as is.
                return ProfileFragment.handleLoginChanged(this.fragment, (Boolean) value);
            case 12:
                return ProfileFragment.handleAccountCancellationState(this.fragment, (LinfaViewModel.AccountCancellationState) value);
            case 13:
                return ProfileFragment.handleBottomTabSelected(this.fragment, (FalinBottomTabsView.Tab) value);
            case 14:
                return ProfileFragment.handleSettingsClick(this.fragment, (View) value);
            default:
                // Index 15 and any index outside 0 to 14 reach the logout button handler.
                return ProfileFragment.handleLogoutButtonClick(this.fragment, (View) value);
        }
    }
}
