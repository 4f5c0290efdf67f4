/*
 * Turns a server version-policy payload into a ClientVersionPolicy, checked against the running
 * app's identity. A missing payload yields an ALLOW policy for the current build. Otherwise from
 * validates the payload field by field and throws on the first mismatch, so any policy it returns
 * is consistent with itself and with the identity.
 */
package com.dorrorex.framework.feature.runtime

import com.dorrorex.framework.config.AppIdentity
import java.net.URI

object ClientVersionPolicyContract {
  private fun allowCurrent(identity: AppIdentity): ClientVersionPolicy = ClientVersionPolicy(
    currentVersionName = identity.versionName,
    currentVersionCode = identity.versionCode,
    latestVersionName = identity.versionName,
    latestVersionCode = identity.versionCode,
    minSupportedVersionCode = null,
    updateAvailable = false,
    forceUpdate = false,
    downloadUrl = null,
    action = ClientVersionAction.ALLOW
  )

  private fun isSafeHttpsUrl(candidate: String?): Boolean {
    if (candidate.isNullOrBlank()) return false
    return runCatching {
      val uri = URI(candidate)
      uri.scheme.equals("https", ignoreCase = false) &&
        !uri.host.isNullOrBlank() &&
        uri.userInfo == null
    }.getOrDefault(false)
  }

  private fun Boolean?.orFalse(): Boolean = this ?: false

  fun from(payload: RuntimeVersionPolicyPayload?, identity: AppIdentity): ClientVersionPolicy {
    if (payload == null) return allowCurrent(identity)
    val action = runCatching {
      // A null or unknown action leaves valueOf with no matching name, so it throws, and error
      // rethrows that as IllegalStateException.
      ClientVersionAction.valueOf((payload.action ?: "").trim().uppercase())
    }.getOrElse {
      error("客户端版本策略无效。")
    }
    val currentCode = checkNotNull(payload.currentVersionCode) {
      "客户端版本序号缺失。"
    }
    require(currentCode == identity.versionCode) {
      "客户端版本上下文不一致。"
    }
    val currentName = (payload.currentVersionName ?: "").trim()
    require(currentName == identity.versionName) {
      "客端版本名称不一致。"
    }
    // With no latest code, latest equals current, so no update is available.
    val latestCode = payload.latestVersionCode ?: currentCode
    require(latestCode > 0) { "最新版本序号无效。" }
    payload.minSupportedVersionCode?.let {
      require(it in 1..latestCode) { "最低支持版本无效。" }
    }
    // Computed here rather than taken from the payload: current 5 and latest 7 give true, and a
    // payload flag, if present, must agree.
    val updateAvailable = latestCode > currentCode
    if (payload.updateAvailable != null) {
      require(payload.updateAvailable == updateAvailable) {
        "客户端升级状态不一致。"
      }
    }
    // A null forceUpdate counts as false, so it must be true exactly when the action is
    // FORCE_UPDATE.
    require(payload.forceUpdate.orFalse() == (action == ClientVersionAction.FORCE_UPDATE)) {
      "客户端强制升级策略不一致。"
    }
    if (action == ClientVersionAction.OPTIONAL_UPDATE) {
      require(updateAvailable) { "客户端可选升级策略不一致。" }
    }
    if (action == ClientVersionAction.FORCE_UPDATE) {
      require(updateAvailable) { "客户端强制升级策略不一致。" }
    }
    val downloadUrl = payload.downloadUrl?.trim()?.takeIf { it.isNotEmpty() }
    // Any action other than ALLOW needs a download URL that passes isSafeHttpsUrl.
    if (action != ClientVersionAction.ALLOW) {
      require(isSafeHttpsUrl(downloadUrl)) { "客户端升级地址不安全。" }
    }

    return ClientVersionPolicy(
      currentVersionName = currentName,
      currentVersionCode = currentCode,
      latestVersionName = (payload.latestVersionName ?: "").trim().ifBlank { currentName },
      latestVersionCode = latestCode,
      minSupportedVersionCode = payload.minSupportedVersionCode,
      updateAvailable = updateAvailable,
      forceUpdate = action == ClientVersionAction.FORCE_UPDATE,
      downloadUrl = downloadUrl,
      action = action
    )
  }
}
