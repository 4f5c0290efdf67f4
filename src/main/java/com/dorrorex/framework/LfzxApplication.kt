package com.dorrorex.framework

import android.app.Application
import com.dorrorex.framework.util.ActivityStackTool
import com.dorrorex.framework.util.AppProcessUtil
import com.dorrorex.framework.util.CrashHelper
import com.tencent.mmkv.MMKV

class LfzxApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        MMKV.initialize(this)
        // Other processes need only storage.
        if (!AppProcessUtil.isMainProcess(this)) return
        CrashHelper.INSTANCE.filterSystemCrash()
        ActivityStackTool.init(this)
    }

    companion object {
        @JvmStatic
        var instance: LfzxApplication? = null
            private set

        @JvmName("instanceOrNull")
        fun getInstance(): LfzxApplication? = instance
    }
}
