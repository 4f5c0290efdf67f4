/*
 * Sends a single Kotlin callback to one of eight static handlers spread over onboarding, account
 * cancellation, records, home, quick consult and tab screens. The kind fixed at construction picks
 * the handler; owner is cast to that handler's screen or holder type and argument to its extra
 * parameter. The invoke argument is passed last, so each handler receives the two captured values
 * plus the event. The casts run only inside invoke, so a kind that does not match its owner or
 * argument fails there with ClassCastException, not at construction.
 */
package com.dorrorex.framework.feature.onboarding;

import android.view.View;

import com.dorrorex.framework.databinding.DialogAccountCancellationSmsBinding;
import com.dorrorex.framework.databinding.DialogOnboardingRegionPickerBinding;
import com.dorrorex.framework.feature.consult.LeadListItem;
import com.dorrorex.framework.ui.AccountCancellationActivity;
import com.dorrorex.framework.ui.ConsultationRecordsActivity;
import com.dorrorex.framework.ui.HomeFragment;
import com.dorrorex.framework.ui.NativeQuickConsultActivity;
import com.dorrorex.framework.ui.OnboardingEventActivity;
import com.dorrorex.framework.ui.widget.FalinBottomTabsView;

import kotlin.Pair;
import kotlin.Result;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

// Routes one callback argument to the handler selected by kind, with two captured values.
public final class OnboardingViewListener implements Function1<Object, Object> {
    /**
     * Any value outside 0 to 6, negatives included, reaches the tab-click handler in the default
     * branch.
     */
    public final int kind;
    /**
     * Receiver passed first to the chosen handler; its required type changes with kind.
     */
    public final Object owner;
    /**
     * Extra handler input: a binding for kinds 0 and 2, a Function1 for kind 1, a LeadListItem for
     * kind 3, a Pair for kind 4, a String for kind 5, an OnboardingCaseType for kind 6, a
     * Function0 otherwise.
     */
    public final Object argument;

    public OnboardingViewListener(int kind, Object owner, Object argument) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final Object invoke(Object obj) {
        // Each branch returns the handler's result unchanged to the caller.
        switch (this.kind) {
            case 0:
                return ProvinceCityPickerDialogFragment.onConfirmClick((ProvinceCityPickerDialogFragment) this.owner, (DialogOnboardingRegionPickerBinding) this.argument, (View) obj);
            case 1:
                // Kind 1 is the one branch whose owner is a nested holder rather than a screen.
                return ProvinceCityPickerDialogFragment.OptionAdapter.Holder.onItemClick((ProvinceCityPickerDialogFragment.OptionAdapter.Holder) this.owner, (Function1) this.argument, (View) obj);
            case 2:
                return AccountCancellationActivity.onSmsConfirmClick((AccountCancellationActivity) this.owner, (DialogAccountCancellationSmsBinding) this.argument, (View) obj);
            case 3:
                return ConsultationRecordsActivity.onRecordCardClick((ConsultationRecordsActivity) this.owner, (LeadListItem) this.argument, (View) obj);
            case 4:
                return HomeFragment.openIssuePairConsult((HomeFragment) this.owner, (Pair) this.argument, (View) obj);
            case 5:
                // Only kind 5 takes a Result instead of a View as the callback argument.
                return NativeQuickConsultActivity.handleOneLoginResult((NativeQuickConsultActivity) this.owner, (String) this.argument, (Result) obj);
            case 6:
                return OnboardingEventActivity.handleCaseTypeClick((OnboardingEventActivity) this.owner, (OnboardingCaseType) this.argument, (View) obj);
            default:
                // The default branch also catches every unlisted kind, so a wrong kind gives a
                // cast failure here.
                return FalinBottomTabsView.onTabClick((FalinBottomTabsView) this.owner, (Function0) this.argument, (View) obj);
        }
    }
}
