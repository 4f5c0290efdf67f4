/*
 * Four nullable strings, all defaulting to null, so any of them may be absent.
 */
package com.dorrorex.framework.feature.consult

data class SupportContactResponse(
    val contactType: String? = null,
    val displayText: String? = null,
    val actionText: String? = null,
    val actionValue: String? = null
)
