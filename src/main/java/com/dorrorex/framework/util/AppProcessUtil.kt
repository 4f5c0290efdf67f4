/*
 * Tells whether the caller runs in the app's main process by finding the current pid among running
 * app processes and comparing that process's name with the package name.
 */
package com.dorrorex.framework.util

import android.app.ActivityManager
import android.content.Context

/**
 * 应用进程判定工具。
 */
object AppProcessUtil {

    fun isMainProcess(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            ?: return true
        val myPid = android.os.Process.myPid()
        val processName = activityManager
            .runningAppProcesses
            ?.firstOrNull { it.pid == myPid }
            ?.processName
        // When the service or the process name cannot be found, the answer defaults to true.
        return processName == null || processName == context.packageName
    }
}
