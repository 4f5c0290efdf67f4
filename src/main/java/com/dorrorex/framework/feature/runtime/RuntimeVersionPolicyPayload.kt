/*
 * Describes an app version policy: current, latest and minimum supported versions, update and
 * force-update flags, a download URL and an action. Every field may be null.
 */
package com.dorrorex.framework.feature.runtime

data class RuntimeVersionPolicyPayload(
    val currentVersionName: String? = null,
    val currentVersionCode: Long? = null,
    val latestVersionName: String? = null,
    val latestVersionCode: Long? = null,
    val minSupportedVersionCode: Long? = null,
    val updateAvailable: Boolean? = null,
    val forceUpdate: Boolean? = null,
    val downloadUrl: String? = null,
    val action: String? = null,
)
