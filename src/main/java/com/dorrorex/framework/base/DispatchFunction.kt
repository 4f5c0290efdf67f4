/*
 * Routes one untyped argument to one of several fixed callbacks or value conversions, chosen by
 * the integer given at construction. Each instance keeps its branch for life, so callers must pass
 * the type that branch casts to. A kind outside the listed ones just reports whether the argument
 * is null.
 */
package com.dorrorex.framework.base

import com.dorrorex.framework.feature.auth.GeetestOneLoginCoordinator
import com.dorrorex.framework.feature.consult.LeadListItemPayload
import com.dorrorex.framework.feature.consult.LinfaViewModel
import com.dorrorex.framework.feature.consult.PrivacyDocumentPayload
import com.dorrorex.framework.feature.consult.nativeflow.HomeConsultGuideRequest
import com.dorrorex.framework.feature.consult.nativeflow.HomeConsultGuideStateMachine
import com.dorrorex.framework.feature.consult.nativeflow.NativeConsultViewModel
import com.dorrorex.framework.feature.consult.nativeflow.PhoneVerifyUiState
import com.dorrorex.framework.feature.consult.toLeadListItem
import com.dorrorex.framework.feature.runtime.AppRuntimeSnapshot
import com.dorrorex.framework.feature.runtime.RuntimeLegalDocument
import com.dorrorex.framework.ui.ProfileFragment
import kotlin.random.Random

// Shared one-argument function object; [kind] selects which callback runs.
class DispatchFunction(private val kind: Int) : (Any?) -> Any? {

    /**
     * Each branch casts p1 before calling, so a null or wrongly typed argument fails with an
     * exception instead of reaching the callee; whatever the callee returns, Unit included, is
     * passed back.
     */
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> BaseActivity.showToastMessage(p1 as String)
            1 -> BaseFragment.showToast(p1 as String)
            2 -> GeetestOneLoginCoordinator.ignoreMaskedNumber(p1 as String)
            3 -> GeetestOneLoginCoordinator.ignorePreCheck(p1 as Boolean)
            4 -> (p1 as LeadListItemPayload).toLeadListItem()
            5 -> LinfaViewModel.ignoreResult(p1 as Result<*>)
            6 -> LinfaViewModel.legalDocumentTypeOf(p1 as RuntimeLegalDocument)
            7 -> LinfaViewModel.documentTypeOf(p1 as PrivacyDocumentPayload)
            8 -> HomeConsultGuideStateMachine.toVisible(p1 as HomeConsultGuideRequest)
            9 -> HomeConsultGuideStateMachine.toPending(p1 as HomeConsultGuideRequest)
            10 -> NativeConsultViewModel.requestPhoneVerificationAgreementState(p1 as PhoneVerifyUiState)
            11 -> NativeConsultViewModel.requestPhoneVerificationState(p1 as PhoneVerifyUiState)
            12 -> NativeConsultViewModel.openSmsLoginState(p1 as PhoneVerifyUiState)
            13 -> NativeConsultViewModel.completePhoneVerificationState(p1 as PhoneVerifyUiState)
            14 -> ProfileFragment.handleRuntimeSnapshot(p1 as AppRuntimeSnapshot)
            // Ignores p1; nextInt(bound) yields 0 up to Int.MAX_VALUE - 65535 exclusive, so adding
            // 65536 gives 65536 through Int.MAX_VALUE and never overflows (top case: Int.MAX_VALUE
            // - 65536 + 65536).
            15 -> Random.nextInt(Int.MAX_VALUE - 65535) + 65536
            else -> p1 == null
        }
    }
}
