/*
 * Holds one chat message: id, role, text, timestamp, and optional status, actions and phone-verify
 * state.
 */
package com.dorrorex.framework.feature.consult.nativeflow

data class NativeConsultMessage(
    val id: String,
    val role: NativeMessageRole,
    val text: String,
    val createdAt: String,
    val statusTitle: String? = null,
    val statusAction: String? = null,
    val actions: List<String> = emptyList(),
    val phoneVerify: PhoneVerifyUiState? = null
)
