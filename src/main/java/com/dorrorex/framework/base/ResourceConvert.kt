/*
 * Kotlin extensions that turn numbers and resource ids into pixels, colors, dimensions, strings
 * and drawables. Ids are resolved through the application context, which throws
 * IllegalStateException before the application instance exists.
 */
package com.dorrorex.framework.base

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.dorrorex.framework.LfzxApplication

/**
 * 这些是一些基础转换~虽然用 context 也能转~但这些也能用~
 * */

private fun applicationContext() =
    LfzxApplication.instance?.applicationContext
        ?: throw IllegalStateException("Application 尚未初始化")

/**
 * The result is truncated by toInt: at density 1.5, 3.dp gives 4.5 and returns 4.
 */
fun Number.dp(context: Context) =
    TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        toFloat(), context.resources.displayMetrics
    ).toInt()

/**
 * The receiver must be a color resource id, not a color value.
 */
@ColorInt
fun Int.toColorInt() = applicationContext().getColor(this)

/**
 * 转成浮点的值~这个是直接在 values中配置的int值~
 * */
fun @receiver:DimenRes Int.toDimenFloat() = applicationContext().resources.getDimension(this)

/**
 * 转成整型的值~这个是直接在 values中配置的int值~
 * */
fun @receiver:DimenRes Int.toDimenInt() = applicationContext().resources.getDimensionPixelSize(this)

/**
 * 解析颜色字符串~解析失败时去掉开头的 # 再补一个 # 重试~仍失败或为空时返回默认色~
 * */
@ColorInt
fun String?.hexColorInt(@ColorInt defColor: Int = 0): Int {
    if (isNullOrBlank()) return defColor
    val color = try {
        Color.parseColor(this)
    } catch (e: Exception) {
        try {
            // Retry for strings that lack the #, so "ff0000" parses as "#ff0000" and "##ff0000" is
            // trimmed the same way.
            Color.parseColor("#" + trimStart('#'))
        } catch (e: Exception) {
            // Both attempts failed, for example on a short form like "fff", which parseColor
            // rejects.
            return defColor
        }
    }
    return color
}

/**
 * 从本地获取一个字符串
 * 接收者是字符串资源的id
 * */
fun @receiver:StringRes Int.toResString(): String =
    applicationContext().resources.getString(this)

fun @receiver:DrawableRes Int.toDrawable(): Drawable? =
    applicationContext().getDrawable(this)
