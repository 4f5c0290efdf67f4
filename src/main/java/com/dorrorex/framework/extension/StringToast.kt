/*
 * Shows any non-null text as a centered toast with a dark translucent background and white text.
 */
package com.dorrorex.framework.extension

import android.view.Gravity
import com.blankj.utilcode.util.ToastUtils
import com.dorrorex.framework.R
import com.dorrorex.framework.base.toColorInt

fun CharSequence?.toast() {
    toastBlack(false)
}

fun CharSequence?.toastBlack(longShow: Boolean = false) {
    // A null receiver shows nothing, and empty text is replaced by a placeholder.
    if (this != null) {
        ToastUtils.make()
            .setBgColor(R.color.color_000000_70.toColorInt())
            .setTextColor(R.color.white.toColorInt())
            .setGravity(Gravity.CENTER, 0, 0)
            .setDurationIsLong(longShow)
            .show(this.ifEmpty { "toast nothing" })
    }
}
