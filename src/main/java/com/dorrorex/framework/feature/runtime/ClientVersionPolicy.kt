/*
 * Immutable result of checking a server version policy against the running build, including the
 * chosen action.
 */
package com.dorrorex.framework.feature.runtime

data class ClientVersionPolicy(
  val currentVersionName: String,
  val currentVersionCode: Long,
  val latestVersionName: String,
  val latestVersionCode: Long,
  val minSupportedVersionCode: Long?,
  val updateAvailable: Boolean,
  val forceUpdate: Boolean,
  val downloadUrl: String?,
  val action: ClientVersionAction
)
