package com.dorrorex.framework.ui

import android.app.AlertDialog
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import com.dorrorex.framework.LfzxApplication
import com.dorrorex.framework.R
import com.dorrorex.framework.TestBackend
import com.dorrorex.framework.feature.runtime.AcquisitionConsentRepository
import com.dorrorex.framework.feature.runtime.AcquisitionConsentStore
import com.dorrorex.framework.navigation.LegalTestRouter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = LfzxApplication::class)
class LegalDocumentActivityTest {
    /**
     * Only this document shows the consent row and has its main frame intercepted.
     */
    private val privacyUrl = "https://oss.app.example/legal/app-privacy-policy.html"

    @Before
    fun backend() = AccountScreens.start()

    @After
    fun leave() = AccountScreens.finish()

    private fun open(title: String, url: String) = Robolectric.buildActivity(
        LegalDocumentActivity::class.java,
        LegalTestRouter.legalDocumentIntent(RuntimeEnvironment.getApplication(), title, url),
    ).setup().get()

    @Test
    fun thePrivacyPolicyFallsBackToTheBundledCopyAndWithdrawingConsentReachesTheRuntime() {
        // Consent is granted and synchronized first, so the row starts on and the withdrawal
        // changes something.
        AcquisitionConsentStore.chooseInitialGrantIfUnconfirmed()
        runBlocking { AcquisitionConsentRepository.synchronize().getOrThrow() }
        val page = open("隐私政策", privacyUrl)
        val webView = page.findViewById<WebView>(R.id.legalDocumentWebView)
        assertEquals("隐私政策", page.findViewById<TextView>(R.id.legalDocumentTitle).text.toString())
        assertEquals(privacyUrl, shadowOf(webView).lastLoadedUrl)

        // The web view asks its client for the page: the online copy is out of reach here and the
        // bundled copy fails its pinned hash, so the page ends on the error view.
        val client = shadowOf(webView).webViewClient
        // The intercepted response has an empty body.
        assertEquals(0, client.shouldInterceptRequest(webView, mainFrame(privacyUrl))!!.data.available())
        client.onPageFinished(webView, privacyUrl)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.legalDocumentError).visibility)

        val status = page.findViewById<TextView>(R.id.legalDocumentAuthorizationStatus)
        assertEquals("已开启", status.text.toString())
        page.findViewById<View>(R.id.legalDocumentAuthorization).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The withdrawal is done once the pending request is cleared, and the row then reads off.
        TestBackend.waitFor { AcquisitionConsentStore.state().pending == null }
        assertEquals("WITHDRAWN", AcquisitionConsentStore.state().status)
        assertEquals("已关闭", status.text.toString())
    }

    @Test
    fun otherDocumentsLoadTheirUrlWithoutTheConsentRowAndBackCloses() {
        val url = "https://oss.app.example/legal/app-user-agreement.html"
        val page = open("用户协议", url)
        val webView = page.findViewById<WebView>(R.id.legalDocumentWebView)
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        // Other documents are not intercepted (null), so the web view loads them itself.
        assertNull(shadowOf(webView).webViewClient.shouldInterceptRequest(webView, mainFrame(url)))
        assertEquals(View.GONE, page.findViewById<View>(R.id.legalDocumentAuthorization).visibility)
        page.findViewById<View>(R.id.legalDocumentBack).performClick()
        assertEquals(true, page.isFinishing)
    }

    /**
     * A main-frame GET with no headers, which is all the client inspects.
     */
    private fun mainFrame(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }
}
