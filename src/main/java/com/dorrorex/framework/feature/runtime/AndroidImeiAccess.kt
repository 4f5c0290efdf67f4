/*
 * Decides whether the device IMEI may be read, and reads it. Eligibility comes from the SDK level
 * and the distribution channel; consent, the purpose decision and the READ_PHONE_STATE permission
 * are then checked in that order. read repeats the full canSubmit check itself and returns null
 * when any gate fails or no TelephonyManager is available.
 */
package com.dorrorex.framework.feature.runtime

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import com.dorrorex.framework.config.DistributionChannelProvider

object AndroidImeiAccess {
    // IMEI 资格由系统版本和分发渠道决定。
    fun eligible(context: Context): Boolean {
        return ImeiFallbackFlow.eligible(
            Build.VERSION.SDK_INT,
            DistributionChannelProvider.resolve(context)
        )
    }

    // 五个门禁同时满足才会尝试读取系统标识。
    fun canSubmit(context: Context?): Boolean {
        // The checks short-circuit from left to right, so a null context returns false before any
        // other check runs.
        return context != null &&
            eligible(context) &&
            AcquisitionConsentStore.canCollect() &&
            ImeiPurposeDecisionStore.accepted &&
            hasPermission(context)
    }

    // 权限是最后一层运行时门禁。
    fun hasPermission(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) ==
            PackageManager.PERMISSION_GRANTED
    }

    // 渠道、隐私和权限条件满足后才读取系统标识。
    @SuppressLint("MissingPermission")
    fun read(context: Context): String? {
        if (!canSubmit(context)) return null
        val telephonyManager = context.getSystemService(TelephonyManager::class.java) ?: return null
        return telephonyManager.imei
    }
}
