/*
 * Holds an optional enabled flag and app id, both null by default.
 */
package com.dorrorex.framework.feature.runtime

data class RuntimeOneLoginPayload(
    val enabled: Boolean? = null,
    val appId: String? = null,
)
