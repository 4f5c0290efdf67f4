package com.dorrorex.framework.ui

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.WebView
import androidx.webkit.JavaScriptReplyProxy
import androidx.webkit.WebMessageCompat
import com.dorrorex.framework.LfzxApplication
import com.dorrorex.framework.R
import com.dorrorex.framework.TestBackend
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * instrumentedPackages lets the shadows replace androidx.webkit classes; WebBridgeShadows records
 * the listeners and allowed origins they register.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    instrumentedPackages = ["androidx.webkit"],
    shadows = [WebBridgeShadows.Feature::class, WebBridgeShadows.Compat::class],
)
class QuickConsultWebActivityTest {
    private val origin = "https://h5.local.test"
    /**
     * Replies keyed by requestId, filled by the reply proxy of each post.
     */
    private val replies = mutableMapOf<String, JSONObject>()
    private lateinit var webView: WebView

    private fun open(): QuickConsultWebActivity {
        TestBackend.server
        val intent = Intent(LfzxApplication.instance, QuickConsultWebActivity::class.java)
            .putExtra(QuickConsultWebActivity.EXTRA_ENTRY_SOURCE, "home_fast_consult")
            .putExtra(QuickConsultWebActivity.EXTRA_PREFILL, "公司拖欠工资")
        val activity = Robolectric.buildActivity(QuickConsultWebActivity::class.java, intent).setup().get()
        webView = activity.findViewById(R.id.quickConsultWebView)
        // The page URL is loaded after an asynchronous step, so wait for it.
        TestBackend.waitFor { shadowOf(webView).lastLoadedUrl != null }
        return activity
    }

    /** Posts a page message as the WebView delivers it to the bridge listener. */
    private fun post(type: String, id: String, payload: JSONObject = JSONObject(), from: String = origin) {
        // Envelope fields the bridge checks: protocol 3.0, context version 1.
        val message = JSONObject().put("protocolVersion", "3.0").put("contextVersion", "1")
            .put("requestId", id).put("type", type).put("payload", payload)
        val proxy = object : JavaScriptReplyProxy() {
            override fun postMessage(message: String) {
                replies[id] = JSONObject(message)
            }

            override fun postMessage(message: ByteArray) = Unit
        }
        WebBridgeShadows.listeners.getValue("LegalTestAndroid")
            .onPostMessage(webView, WebMessageCompat(message.toString()), Uri.parse(from), true, proxy)
        // Replies posted to the main looper are delivered before post returns.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun code(id: String) = replies[id]?.getJSONObject("payload")?.optString("code")

    @Test
    fun readyGetsALaunchTicketFromTheBackendAndThenInitContext() {
        open()
        assertEquals("https://h5.local.test/quick-consult/index.html", shadowOf(webView).lastLoadedUrl)
        // The listener accepts only the page's own origin.
        assertEquals(setOf(origin), WebBridgeShadows.origins["LegalTestAndroid"])

        post("ready", "r1")
        TestBackend.waitFor { "r1" in replies }
        val reply = replies.getValue("r1")
        assertEquals("initContext", reply.getString("type"))
        val context = reply.getJSONObject("payload")
        assertTrue(context.getString("launchTicket").startsWith("lt-"))
        assertEquals(
            listOf("android", "home_fast_consult", "公司拖欠工资"),
            listOf(context.getString("platform"), context.getString("entrySource"), context.getString("prefill")),
        )
        post("sessionEstablished", "r2")
        assertEquals("ack", replies["r2"]?.getString("type"))
    }

    @Test
    fun bridgeRefusesOtherOriginsEarlyMessagesRepeatsAndASecondReady() {
        open()
        // A message from any other origin gets no reply at all.
        post("ready", "x1", from = "https://evil.test")
        assertNull(replies["x1"])
        // Before ready and initContext, other messages are refused with a code.
        post("closePage", "c1")
        assertEquals("H5_SESSION_NOT_ESTABLISHED", code("c1"))
        post("sessionEstablished", "s1")
        assertEquals("H5_INIT_CONTEXT_REQUIRED", code("s1"))

        // The backend answers nothing while its lock is held, so the first ticket request is still running.
        synchronized(TestBackend.server) {
            post("ready", "r1")
            post("ready", "r2")
        }
        assertEquals("LAUNCH_TICKET_REQUEST_IN_PROGRESS", code("r2"))
        TestBackend.waitFor { "r1" in replies }
        replies.clear()
        // A repeated requestId gets no reply instead of a second answer.
        post("ready", "r1")
        assertNull(replies["r1"])
        // A new ready after initContext was delivered is refused.
        post("ready", "r3")
        assertEquals("H5_INIT_ALREADY_DELIVERED", code("r3"))
    }

    @Test
    fun paymentOpensOnlyTheApprovedGatewayOfItsChannel() {
        val activity = open()
        post("ready", "r1")
        TestBackend.waitFor { "r1" in replies }
        post("sessionEstablished", "r2")
        fun pay(id: String, channel: String, url: String) =
            post("openExternalPayment", id, JSONObject().put("channel", channel).put("url", url))

        // Refused cases: the other channel's host, plain http, and a host that only starts with
        // the approved one.
        pay("p1", "ALIPAY_H5", "https://openapi-sandbox.dl.alipaydev.com/gateway.do?x=1")
        pay("p2", "ALIPAY_H5", "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=1")
        pay("p3", "WECHAT_H5", "http://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=1")
        pay("p4", "WECHAT_H5", "https://wx.tenpay.com.evil.test/cgi-bin/mmpayweb-bin/checkmweb")
        assertEquals(List(4) { "INVALID_PAYMENT_URL" }, listOf("p1", "p2", "p3", "p4").map(::code))
        assertNull(shadowOf(activity).nextStartedActivity)

        pay("p5", "WECHAT_H5", "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=1")
        assertEquals("ack", replies["p5"]?.getString("type"))
        val started = shadowOf(activity).nextStartedActivity
        // Only an approved https URL opens, as ACTION_VIEW on its own host.
        assertEquals(Intent.ACTION_VIEW to "wx.tenpay.com", started.action to started.data?.host)
    }
}
