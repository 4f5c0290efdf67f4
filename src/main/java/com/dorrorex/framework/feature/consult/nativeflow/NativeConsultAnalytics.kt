/*
 * Builds one JSON analytics record per consultation event and writes it to the Android log at info
 * level under a fixed tag. Free-text fields are cut to 96 characters. tenant_id and user_id are
 * always empty, and app_version and sdk_provider are fixed values.
 */
package com.dorrorex.framework.feature.consult.nativeflow

import android.os.Build
import android.util.Log
import com.dorrorex.framework.LfzxApplication
import com.dorrorex.framework.config.AppIdentity
import com.dorrorex.framework.config.DistributionChannelProvider
import org.json.JSONObject
import java.time.Instant

object NativeConsultAnalytics {
    private const val TAG = "QuickConsultEvent"
    private const val SDK_PROVIDER = "GEETEST"
    private const val MAX_PUBLIC_VALUE_LENGTH = 96

    fun track(
        event: Event,
        consultationId: String,
        errorCode: String? = null,
        requestId: String? = null,
    ) {
        // Null errorCode or requestId become empty strings, so every key is always present in the
        // payload.
        val payload = JSONObject()
            .put("event", event.eventName)
            .put("tenant_id", "")
            .put("app_id", AppIdentity.current.appCode)
            .put("channel_id", DistributionChannelProvider.resolve(LfzxApplication.instance))
            .put("user_id", "")
            .put("session_id", consultationId.cap())
            .put("os", "Android ${Build.VERSION.RELEASE}")
            .put("app_version", "1.0.4")
            .put("sdk_provider", SDK_PROVIDER)
            .put("error_code", errorCode.orEmpty().cap())
            .put("request_id", requestId.orEmpty().cap())
            .put("timestamp", Instant.now().toString())
        Log.i(TAG, payload.toString())
    }

    private fun String.cap(): String {
        // For example, a 100-character session id is cut to its first 96 characters; shorter
        // values pass through unchanged.
        return if (length <= MAX_PUBLIC_VALUE_LENGTH) this else substring(0, MAX_PUBLIC_VALUE_LENGTH)
    }

    /**
     * eventName, not the enum constant name, is what appears in the payload's event field.
     */
    enum class Event(val eventName: String) {
        PHONE_CARD_EXPOSURE("quick_consult_phone_card_exposure"),
        ONE_CLICK_LOGIN_CLICK("quick_consult_oneclick_login_click"),
        ONE_CLICK_LOGIN_SUCCESS("quick_consult_oneclick_login_success"),
        ONE_CLICK_LOGIN_FAIL("quick_consult_oneclick_login_fail"),
        SMS_LOGIN_SUCCESS("quick_consult_sms_login_success"),
        AGREEMENT_CLICK("quick_consult_agreement_click"),
        LEAD_AUTO_SUBMIT_SUCCESS("quick_consult_lead_auto_submit_success"),
        LEAD_AUTO_SUBMIT_FAIL("quick_consult_lead_auto_submit_fail"),
    }
}
