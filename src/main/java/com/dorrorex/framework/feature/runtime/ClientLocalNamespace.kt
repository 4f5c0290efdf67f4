/*
 * Builds SharedPreferences file names from build environment, app code, client code, scope and
 * schema version.
 */
package com.dorrorex.framework.feature.runtime

import com.dorrorex.framework.config.AppBuildConfig
import com.dorrorex.framework.config.AppIdentity

internal object ClientLocalNamespace {
    fun preferenceName(scope: String, version: Int): String {
        // A blank scope or a version of zero or less throws IllegalArgumentException.
        require(scope.isNotBlank() && version > 0)
        val identity = AppIdentity.current
        // Joined with colons, so scope version_gate at version 1 ends in ":version_gate:v1".
        return listOf(
            AppBuildConfig.environment,
            identity.appCode,
            identity.clientCode,
            scope,
            "v$version",
        ).joinToString(":")
    }
}
