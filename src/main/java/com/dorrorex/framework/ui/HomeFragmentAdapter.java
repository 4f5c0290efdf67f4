/*
 * Connects the home screen's many callbacks to static HomeFragment handlers through one Function1
 * class. Each instance stores the fragment and a variant. On invoke, the variant picks the handler
 * and the single incoming value is cast to that handler's type. Variant 0 receives a consult guide
 * request, 1 a tab selection, 2 through 26 clicked Views, and every other value a Kotlin Result.
 */
package com.dorrorex.framework.ui;

import android.view.View;

import com.dorrorex.framework.feature.consult.nativeflow.HomeConsultGuideRequest;
import com.dorrorex.framework.ui.widget.FalinBottomTabsView;

/** One-argument callback that forwards to a home screen handler chosen by {@code variant}. */
public final class HomeFragmentAdapter implements kotlin.jvm.functions.Function1<Object, Object> {
    public final HomeFragment fragment;
    public final int variant;

    public HomeFragmentAdapter(HomeFragment fragment, int variant) {
        this.variant = variant;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object value) {
        switch (variant) {
            case 0:
                // Variant 0 schedules the consult guide for the given request instead of reacting
                // to a view.
                return HomeFragment.scheduleConsultGuideOnRequest(fragment, (HomeConsultGuideRequest) value);
            case 1:
                // Tab selections come as FalinBottomTabsView.Tab values, not Views.
                return HomeFragment.handleBottomTabSelection(fragment, (FalinBottomTabsView.Tab) value);
            case 2:
                return HomeFragment.openQuestionInputConsult(fragment, (View) value);
            case 3:
                // Variants 3 and 4 both lead to records, but through separate handlers: one for
                // the feature entry and one for the legal tools entry.
                return HomeFragment.openRecordsFromFeature(fragment, (View) value);
            case 4:
                return HomeFragment.openRecordsFromLegalTools(fragment, (View) value);
            case 5:
                return HomeFragment.openFastConsult(fragment, (View) value);
            case 6:
                return HomeFragment.openSearchConsult(fragment, (View) value);
            case 7:
                return HomeFragment.openPhoneConsult(fragment, (View) value);
            case 8:
                return HomeFragment.openOnlineLawyersConsult(fragment, (View) value);
            case 9:
                return HomeFragment.openToolAskLawyer(fragment, (View) value);
            case 10:
                // Variant 10 only shows a message and opens no consult.
                return HomeFragment.showCalculatorPreparingMessage(fragment, (View) value);
            case 11:
                return HomeFragment.openContractReviewConsult(fragment, (View) value);
            case 12:
                return HomeFragment.openLegalProcedureConsult(fragment, (View) value);
            case 13:
                return HomeFragment.openContractDraftConsult(fragment, (View) value);
            case 14:
                return HomeFragment.openLaborIssueConsult(fragment, (View) value);
            case 15:
                return HomeFragment.openSpouseIssueConsult(fragment, (View) value);
            case 16:
                return HomeFragment.openMarriageDebtConsult(fragment, (View) value);
            case 17:
                // Variant 17 moves focus to the home question input instead of opening another
                // screen.
                return HomeFragment.focusHomeQuestionInput(fragment, (View) value);
            case 18:
                return HomeFragment.openTrafficAccidentFollowUp(fragment, (View) value);
            case 19:
                return HomeFragment.openLoanIssueConsult(fragment, (View) value);
            case 20:
                return HomeFragment.openReceptionSubmitConsult(fragment, (View) value);
            case 21:
                return HomeFragment.openLaborWageConsult(fragment, (View) value);
            case 22:
                return HomeFragment.openMarriageIssueConsult(fragment, (View) value);
            case 23:
                return HomeFragment.openDebtIssueConsult(fragment, (View) value);
            case 24:
                return HomeFragment.openContractIssueConsult(fragment, (View) value);
            case 25:
                return HomeFragment.openIssueTypeConsult(fragment, (View) value);
            case 26:
                return HomeFragment.openOtherIssueConsult(fragment, (View) value);
            // Variant 27 and any unlisted value expect a Result from the support contact request,
            // so passing a View here throws ClassCastException.
            default:
                return HomeFragment.handleSupportContactResult(fragment, (kotlin.Result) value);
        }
    }
}
