package com.dorrorex.framework

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import keystore.AndroidKeyStoreStandIn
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
    /**
     * Reading the server here starts it and sets the app's address property before the launcher
     * activity is built.
     */
    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            println("Backend replacement at ${TestBackend.server.baseUrl()}")
        }
    }

    @Test
    fun run() {
        AndroidKeyStoreStandIn.install()
        val app = RuntimeEnvironment.getApplication()
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        if (intent == null) println("The manifest declares no launcher activity.")
        var screens = 0
        // Twelve screens at most, so activities that keep starting one another cannot loop
        // forever.
        while (intent != null && screens++ < 12) {
            val name = intent.component!!.className
            @Suppress("UNCHECKED_CAST")
            val type = runCatching { Class.forName(name) as Class<Activity> }.getOrNull()
            if (type == null) {
                println("== ${name.substringAfterLast('.')} (not in the build yet)")
                break
            }
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            settle()
            println("== ${type.simpleName}")
            println(textOf(activity.window.decorView).joinToString("\n") { "  $it" })
            // The start-up dialogs, each answered as a first-time user who agrees.
            var dialogs = 0
            // Five dialogs per screen at most; a dialog without the agree button also ends this
            // loop.
            while (dialogs++ < 5) {
                val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } ?: break
                println("== dialog")
                println(textOf(dialog.window!!.decorView).joinToString("\n") { "  $it" })
                val agree = dialog.findViewById<TextView>(R.id.startupPrivacyPrimary) ?: break
                println("  -> ${agree.text}")
                agree.performClick()
                settle()
            }
            intent = nextStarted(activity)
        }
        println("== backend replacement: startup events ${TestBackend.server.startupEventIds()}")
        TestBackend.server.stop()
    }

    /**
     * Polls for about ten seconds (100 rounds of 100 ms), idling the main looper so delayed
     * navigation can run; null ends the walk.
     */
    private fun nextStarted(activity: Activity): Intent? {
        repeat(100) {
            shadowOf(activity).nextStartedActivity?.let { return it }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        return null
    }

    /**
     * About three seconds of idling, so results that other threads post to the main looper are on
     * screen before the text is read.
     */
    private fun settle() {
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
    }

    /**
     * Depth first; hidden views with all their children, and blank text, are left out.
     */
    private fun textOf(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
        view is ViewGroup -> (0 until view.childCount).flatMap { textOf(view.getChildAt(it)) }
        else -> emptyList()
    }
}
