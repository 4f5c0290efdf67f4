/*
 * Holds an enabled flag and appId for OneLogin, both required, with no defaults.
 */
package com.dorrorex.framework.feature.runtime

data class RuntimeOneLoginConfig(
    val enabled: Boolean,
    val appId: String
)
