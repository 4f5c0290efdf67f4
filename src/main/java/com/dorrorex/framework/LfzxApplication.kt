package com.dorrorex.framework

import android.app.Application
import com.dorrorex.framework.config.AppBuildConfig
import com.dorrorex.framework.feature.onboarding.OnboardingStateStore
import com.dorrorex.framework.feature.runtime.AttributionIdentifierProviderRegistry
import com.dorrorex.framework.feature.runtime.OaidAttributionIdentifierProvider
import com.dorrorex.framework.net.RetrofitClient
import com.dorrorex.framework.net.interceptor.LoggingInterceptor
import com.dorrorex.framework.util.ActivityStackTool
import com.dorrorex.framework.util.AppProcessUtil
import com.dorrorex.framework.util.CrashHelper
import com.dorrorex.framework.util.UserInfoUtil
import com.dorrorex.framework.util.WebViewPreLoad
import com.blankj.utilcode.util.Utils
import com.tencent.mmkv.MMKV

class LfzxApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set before the main-process check, so instance is non-null in every process once
        // onCreate has run.
        instance = this
        // Utils and MMKV are set up in every process, not only the main one.
        Utils.init(this)
        MMKV.initialize(this)
        // Other processes need only storage.
        if (!AppProcessUtil.isMainProcess(this)) return
        CrashHelper.INSTANCE.filterSystemCrash()
        ActivityStackTool.init(this)
        // An empty base address resolves to AppBuildConfig.serverAddress when the first request is built.
        RetrofitClient.instance.init(AppBuildConfig.debug, "")
        // The business-code headers that NetworkErrorFormatter reads come from this interceptor.
        if (RetrofitClient.instance.interceptors.none { it is LoggingInterceptor }) {
            // The guard keeps a single LoggingInterceptor even if the client already holds one.
            RetrofitClient.instance.addInterceptor(LoggingInterceptor())
        }
        AttributionIdentifierProviderRegistry.install(OaidAttributionIdentifierProvider())
        UserInfoUtil.clearLegacyIdentityResidueOnce()
        // Primes the statistics gate's cached privacy agreement.
        UserInfoUtil.getPrivacyAgreement()
        OnboardingStateStore.migrateIfNeeded(false)
        WebViewPreLoad.preloadWebView(this)
    }

    /**
     * Null until onCreate runs; only this class can set it.
     */
    companion object {
        @JvmStatic
        var instance: LfzxApplication? = null
            private set
    }
}
