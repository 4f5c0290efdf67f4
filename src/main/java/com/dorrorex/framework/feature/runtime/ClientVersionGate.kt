/*
 * Shows an update dialog for a client version policy. Forced updates get a dialog that cannot be
 * cancelled and has only an update button. Optional updates get a dismissible dialog that is shown
 * at most once per latest version code. The update button opens the download URL with a view
 * intent. The last version shown is stored in namespaced private preferences.
 */
package com.dorrorex.framework.feature.runtime

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import com.dorrorex.framework.extension.noDoubleClickListener

internal object ClientVersionGate {
    private const val PREFERENCES_SCHEMA = 1

    fun apply(activity: Activity, policy: ClientVersionPolicy?) {
        // Skips when there is no policy, when the action allows use, or when the activity can no
        // longer host a dialog.
        if (policy == null || policy.action == ClientVersionAction.ALLOW || activity.isFinishing || activity.isDestroyed) return
        // An optional prompt appears again only when latestVersionCode differs from the stored
        // one.
        if (policy.action == ClientVersionAction.OPTIONAL_UPDATE && optionalUpdateAlreadyShown(activity, policy.latestVersionCode)) return

        val builder = AlertDialog.Builder(activity)
            .setTitle(if (policy.forceUpdate) "需要更新后继续使用" else "发现新版本")
            .setMessage("当前版本 ${policy.currentVersionName}，最新版本 ${policy.latestVersionName}。")
            .setPositiveButton("立即更新", null)
        if (!policy.forceUpdate) builder.setNegativeButton("稍后再说", null)
        val dialog = builder.setCancelable(!policy.forceUpdate).create()
        dialog.setCanceledOnTouchOutside(!policy.forceUpdate)
        // getButton returns the button only after the dialog is shown, so the click handler is
        // attached in the show listener.
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).noDoubleClickListener {
                openDownload(activity, policy.downloadUrl)
                // Only a non-forced dialog is dismissed here after opening the download.
                if (!policy.forceUpdate) dialog.dismiss()
            }
        }
        dialog.show()
        // Recorded right after show, so later calls skip the optional prompt for this version.
        if (policy.action == ClientVersionAction.OPTIONAL_UPDATE) {
            markOptionalUpdateShown(activity, policy.latestVersionCode)
        }
    }

    private fun openDownload(activity: Activity, url: String?) {
        val target = url?.takeIf(String::isNotBlank) ?: return
        // A launch failure, such as no activity handling the URL, is swallowed.
        runCatching { activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(target))) }
    }

    private fun optionalUpdateAlreadyShown(activity: Activity, version: Long): Boolean =
        preferences(activity).getLong("optional_update_version", 0L) == version

    private fun markOptionalUpdateShown(activity: Activity, version: Long) {
        preferences(activity).edit().putLong("optional_update_version", version).apply()
    }

    private fun preferences(activity: Activity): SharedPreferences = activity.getSharedPreferences(
        ClientLocalNamespace.preferenceName("version_gate", PREFERENCES_SCHEMA),
        Context.MODE_PRIVATE,
    )
}
