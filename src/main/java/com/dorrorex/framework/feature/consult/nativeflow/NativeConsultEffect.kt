/*
 * Lists the effects the native consult flow can emit: data classes carry a payload, and data
 * objects carry none.
 */
package com.dorrorex.framework.feature.consult.nativeflow

/**
 * Because the interface is sealed, a when over these effects can be exhaustive without an else
 * branch.
 */
sealed interface NativeConsultEffect {
    data class OpenPhoneAgreement(val agreement: PhoneVerifyAgreement) : NativeConsultEffect
    data class OnboardingConsultationCreated(val draftReference: String) : NativeConsultEffect
    data object OpenRecords : NativeConsultEffect
    data object OpenSmsLogin : NativeConsultEffect
    data object RequireLogin : NativeConsultEffect
    data object LaunchOneLogin : NativeConsultEffect
    data class ShowBackIntercept(val content: NativeBackInterceptContent) : NativeConsultEffect
    data object FinishConsult : NativeConsultEffect
    data class Notice(val message: String) : NativeConsultEffect
}
