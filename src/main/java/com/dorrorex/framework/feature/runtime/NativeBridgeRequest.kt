/*
 * Holds a message accepted by parse; the payload is decoded later by type.
 */
package com.dorrorex.framework.feature.runtime

import com.google.gson.JsonObject

data class NativeBridgeRequest(
    val requestId: String,
    val type: String,
    val payload: JsonObject,
)
