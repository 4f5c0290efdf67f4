package com.dorrorex.framework.extension

import android.view.Gravity
import android.widget.Toast
import com.dorrorex.framework.R
import com.dorrorex.framework.base.toColorInt
import i2.ToastManager
import i2.ToastMessage
import i2.ToastStyle

/**
 * Always a short black toast. A null receiver shows nothing.
 */
fun CharSequence?.toast() {
    toastBlack(false)
}

/**
 * A null receiver shows nothing. Empty text is replaced by a fixed placeholder, so a blank toast
 * never appears.
 */
fun CharSequence?.toastBlack(longShow: Boolean = false) {
    if (this != null) {
        val style: ToastStyle = ToastStyle.create()
        style.backgroundColor = R.color.color_000000_70.toColorInt()
        style.textColor = R.color.white.toColorInt()
        // Centre gravity with zero offsets puts the toast in the middle of the screen.
        style.gravity = Gravity.CENTER
        style.xOffset = 0
        style.yOffset = 0
        ToastManager.show(
            ToastMessage(
                if (longShow) Toast.LENGTH_LONG else Toast.LENGTH_SHORT,
                0,
                style,
                this.ifEmpty { "toast nothing" }
            )
        )
    }
}
