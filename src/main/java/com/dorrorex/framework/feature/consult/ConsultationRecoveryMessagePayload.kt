/*
 * Holds one message of a recovered consultation, with empty or null defaults.
 */
package com.dorrorex.framework.feature.consult

data class ConsultationRecoveryMessagePayload(
    val messageId: String = "",
    val senderType: String = "",
    val turnIndex: Int? = null,
    val text: String = ""
)
