/*
 * Holds one consultation message record. Every field has a default, so an instance can be built
 * with no arguments.
 */
package com.dorrorex.framework.feature.consult

data class PostLeadMessagePayload(
    val consultationId: String = "",
    val messageId: String = "",
    val clientMessageId: String = "",
    val senderType: String = "",
    val text: String = "",
    val createdAt: String? = null,
    val deliveryStatus: String? = null,
    val idempotentReplay: Boolean = false
)
