package com.dorrorex.framework

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The README's start command: the backend replacement, then the manifest's launcher activity under Robolectric,
 * printing what each screen shows as the app moves on. Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
class AppRun {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            println("Backend replacement at ${TestBackend.server.baseUrl()}")
        }
    }

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        if (intent == null) println("The manifest declares no launcher activity.")
        var screens = 0
        while (intent != null && screens++ < 12) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            settle()
            println("== ${type.simpleName}")
            println(textOf(activity.window.decorView).joinToString("\n") { "  $it" })
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
                println("== dialog")
                println(textOf(dialog.window!!.decorView).joinToString("\n") { "  $it" })
            }
            intent = shadowOf(activity).nextStartedActivity
        }
        TestBackend.server.stop()
    }

    private fun settle() {
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
    }

    private fun textOf(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
        view is ViewGroup -> (0 until view.childCount).flatMap { textOf(view.getChildAt(it)) }
        else -> emptyList()
    }
}
