package com.dorrorex.framework

import android.os.Looper
import backend.BackendServer
import com.dorrorex.framework.config.AppBuildConfig
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.robolectric.Shadows.shadowOf

/** The backend replacement, started once on a free loopback port, with the app pointed at it. */
object TestBackend {
    /**
     * Holds the server's console output so SMS codes can be read back from it.
     */
    private val console = ByteArrayOutputStream()

    /**
     * Port 0 lets the system choose a free port; lazy, so the server starts on first use and once
     * per copy of this object.
     */
    private val started: BackendServer by lazy { BackendServer.start(0, PrintStream(console, true, "UTF-8")) }

    /** Each Robolectric sandbox has its own copy of this object, so the app is pointed again at this one's server. */
    val server: BackendServer
        get() = started.also { System.setProperty(AppBuildConfig.SERVER_ADDRESS_PROPERTY, it.baseUrl()) }

    /** Reads the last SMS code that the server printed for [phone], as a tester would from its console. */
    fun lastSmsCode(phone: String): String =
        Regex("SMS phone=$phone purpose=\\S+ code=(\\d{6})").findAll(console.toString("UTF-8")).last().groupValues[1]

    /** Runs the main looper until [done] holds, while OkHttp's threads answer; fails with [describe]'s text after [timeoutMs]. */
    fun waitFor(timeoutMs: Long = 5_000, describe: () -> String = { "timed out" }, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            // Checked before the deadline, so a condition met on the last pass still succeeds.
            if (done()) return
            if (System.currentTimeMillis() > deadline) throw AssertionError(describe())
            // The short sleep gives OkHttp's threads time to post before the next idle.
            Thread.sleep(25)
        }
    }
}
