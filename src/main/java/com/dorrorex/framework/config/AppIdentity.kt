/*
 * Carries the app's fixed codes, package id and version, with one shared instance created on the
 * first read of current.
 */
package com.dorrorex.framework.config

import com.dorrorex.framework.base.StaticValueSupplier

data class AppIdentity(
    val appCode: String,
    val clientCode: String,
    val applicationId: String,
    val clientType: String,
    val versionName: String,
    val versionCode: Long,
) {
    companion object {
        /**
         * Only the Function0 part of this cast is checked, so a supplier returning another type
         * fails only when current is first read.
         */
        @Suppress("UNCHECKED_CAST")
        val current: AppIdentity by lazy(StaticValueSupplier(12) as () -> AppIdentity)

        @JvmStatic
        fun currentIdentity(): AppIdentity {
            return AppIdentity(
                appCode = "APP_FAXIANZHI",
                clientCode = "APP_FAXIANZHI_ANDROID",
                applicationId = "com.faxianzhi.legalconsult",
                clientType = "ANDROID",
                versionName = "1.0.4",
                versionCode = 5L,
            )
        }
    }
}
