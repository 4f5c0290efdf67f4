/*
 * Routes each click on a view through a ClickHelper's throttleFirstClick before calling the
 * callback.
 */
package com.dorrorex.framework.extension

import android.view.View
import com.dorrorex.framework.util.ClickHelper

/**
 * 用于点击事件
 */
fun View.noDoubleClickListener(
    callback: (View) -> Unit,
) {
    // One helper instance serves every later click on this view.
    ClickHelper().run {
        setOnClickListener {
            throttleFirstClick { invokeClickCallback(it, callback) }
        }
    }
}

/**
 * 点击回调
 */
fun invokeClickCallback(view: View, callback: (View) -> Unit): Any = callback.invoke(view)
