/*
 * Appends user messages recovered after a lead to the existing chat list. Non-user, blank and
 * already present messages are skipped, and each recovered message is stamped with the given time
 * label.
 */
package com.dorrorex.framework.feature.consult.nativeflow

import com.dorrorex.framework.feature.consult.PostLeadMessagePayload

internal object NativePostLeadRecoveryMapper {
    fun merge(
        baseMessages: List<NativeConsultMessage>,
        postLeadMessages: List<PostLeadMessagePayload>,
        fallbackTimeLabel: String,
    ): List<NativeConsultMessage> {
        val idempotentIds = baseMessages.mapTo(mutableSetOf(), NativeConsultMessage::id)
        val recovered = postLeadMessages.mapNotNull { message ->
            val id = message.messageId.ifBlank { message.clientMessageId }
            val text = message.text.trim()
            // The id set starts with the base ids and grows with each accepted message, so a
            // repeated id within postLeadMessages is kept only at its first occurrence.
            if (message.senderType != "USER" || id.isBlank() || text.isBlank() || !idempotentIds.add(id)) {
                return@mapNotNull null
            }
            NativeConsultMessage(
                id = id,
                role = NativeMessageRole.USER,
                text = text,
                createdAt = fallbackTimeLabel,
            )
        }
        return baseMessages + recovered
    }
}
