/*
 * Pairs a client message id with text, and neither has a default.
 */
package com.dorrorex.framework.feature.consult

data class PostLeadMessageRequest(
    val clientMessageId: String,
    val text: String
)
