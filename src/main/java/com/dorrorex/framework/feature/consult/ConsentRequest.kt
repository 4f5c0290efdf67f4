/*
 * Records consent for one document, with the action defaulting to GRANTED when not given.
 */
package com.dorrorex.framework.feature.consult

data class ConsentRequest(
    val documentId: String,
    val action: String = "GRANTED",
)
