/*
 * Carries a response code and acceptance flag, each of which may be absent.
 */
package com.dorrorex.framework.feature.runtime

internal data class AttributionResponseMetadata(
    val code: Int?,
    val accepted: Boolean?,
)
