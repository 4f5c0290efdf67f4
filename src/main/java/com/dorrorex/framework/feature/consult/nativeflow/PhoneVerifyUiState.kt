/*
 * State of the phone verification card. By default the status is READY, the agreement counts as
 * accepted, and no error or phone is set.
 */
package com.dorrorex.framework.feature.consult.nativeflow

data class PhoneVerifyUiState(
    val status: PhoneVerifyStatus = PhoneVerifyStatus.READY,
    val maskedPhone: String? = null,
    val agreementAccepted: Boolean = true,
    val errorMessage: String? = null,
)
