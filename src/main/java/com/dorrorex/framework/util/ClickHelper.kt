package com.dorrorex.framework.util

import android.os.SystemClock

/**
 * 防重复点击：间隔内只有第一次点击生效
 */
class ClickHelper {
    private var lastClickTime: Long = initialValue()

    fun throttleFirstClick(block: () -> Any?) {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime < INTERVAL_MS) return
        lastClickTime = now
        block()
    }

    companion object {
        private const val INTERVAL_MS = 600L

        @JvmStatic
        fun initialValue(): Long = -INTERVAL_MS
    }
}
