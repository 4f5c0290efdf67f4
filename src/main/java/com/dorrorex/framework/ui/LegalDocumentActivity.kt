package com.dorrorex.framework.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.dorrorex.framework.R
import com.dorrorex.framework.databinding.ActivityLegalDocumentBinding
import com.dorrorex.framework.dialog.BrandedStartupPrivacyDialog
import com.dorrorex.framework.dialog.DialogClickDispatcher
import com.dorrorex.framework.extension.noDoubleClickListener
import com.dorrorex.framework.feature.runtime.AcquisitionConsentRepository
import com.dorrorex.framework.feature.runtime.AcquisitionConsentStore
import com.dorrorex.framework.feature.runtime.BundledStartupPrivacyPolicy
import com.dorrorex.framework.feature.runtime.LegalDocumentCatalog
import com.dorrorex.framework.feature.runtime.OnlinePrivacyPolicy
import com.dorrorex.framework.navigation.LegalTestRouter
import java.io.ByteArrayInputStream
import kotlinx.coroutines.launch

/**
 * Shows one legal document by title and URL. The privacy policy is served from the online copy,
 * with the bundled copy as fallback, and carries the acquisition-consent row.
 */
@Suppress("UNCHECKED_CAST")
class LegalDocumentActivity : AppCompatActivity() {
    private lateinit var binding: ActivityLegalDocumentBinding
    /**
     * Read once, on first use. onCreate reads both before the WebView loads, so later reads see
     * the same values.
     */
    private val documentTitle by lazy(LegalDocumentSupplier(this, 0) as () -> String)
    private val documentUrl by lazy(LegalDocumentSupplier(this, 1) as () -> String)

    /**
     * shouldInterceptRequest runs on a WebView background thread and writes this. onPageFinished
     * reads it on the main thread.
     */
    @Volatile
    private var loadFailed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_legal_document)
        binding.legalDocumentTitle.text = documentTitle
        binding.legalDocumentBack.noDoubleClickListener(LegalDocumentViewHandler(this, 0)::invoke)
        binding.legalDocumentAuthorization.noDoubleClickListener(LegalDocumentViewHandler(this, 1)::invoke)
        binding.legalDocumentRetry.noDoubleClickListener(LegalDocumentViewHandler(this, 2)::invoke)
        binding.legalDocumentWebView.webViewClient = createWebViewClient()
        // Only the privacy policy shows the consent row. Its status text is still rendered for
        // every document.
        binding.legalDocumentAuthorization.isVisible = LegalDocumentCatalog.isPrivacyPolicyUrl(documentUrl)
        renderAuthorization()
        load()
    }

    private fun load() {
        // Reset before every load, including a retry, so an earlier failure does not leave the
        // error view up after a good reload.
        loadFailed = false
        binding.legalDocumentLoading.isVisible = true
        binding.legalDocumentError.isVisible = false
        binding.legalDocumentWebView.loadUrl(documentUrl)
    }

    private fun createWebViewClient() = object : WebViewClient() {
        override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
            val url = request.url.toString()
            // Returning null lets the WebView fetch the request itself. Only the privacy policy's
            // main-frame page is answered here.
            if (!request.isForMainFrame || !LegalDocumentCatalog.isPrivacyPolicyUrl(url)) return null
            // Neither copy usable (the bundled one fails its pinned hash): the error view shows.
            val bytes = runCatching {
                OnlinePrivacyPolicy.read(url, LegalDocumentSupplier(this@LegalDocumentActivity, 6) as () -> ByteArray)
            }.getOrElse {
                // The empty body still lets the page finish, and the flag then turns the error
                // view on in onPageFinished.
                loadFailed = true
                ByteArray(0)
            }
            return WebResourceResponse("text/html", "utf-8", ByteArrayInputStream(bytes))
        }

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            // Failed sub-resources such as images do not count as a failed document.
            if (request.isForMainFrame) loadFailed = true
        }

        override fun onPageFinished(view: WebView, url: String?) {
            binding.legalDocumentLoading.isVisible = false
            // Runs after both good and failed loads, so the loading view always goes away.
            binding.legalDocumentError.isVisible = loadFailed
        }
    }

    private fun renderAuthorization() {
        binding.legalDocumentAuthorizationStatus.setText(
            if (AcquisitionConsentStore.state().status == "GRANTED") R.string.legal_acquisition_on
            else R.string.legal_acquisition_off
        )
    }

    private fun openDocument(type: String) {
        val document = LegalDocumentCatalog.find(type) ?: return
        startActivity(LegalTestRouter.legalDocumentIntent(this, document.title, document.url))
    }

    private fun chooseAcquisition(status: String) {
        // A choice that cannot be saved locally is only reported. Nothing is rendered or
        // synchronized for it.
        runCatching { AcquisitionConsentStore.choose(status) }
            .onFailure { return showMessage(it.message.orEmpty()) }
        // Rendered twice: once at once from the local choice, then again after synchronizing,
        // whether that succeeded or failed.
        renderAuthorization()
        lifecycleScope.launch {
            AcquisitionConsentRepository.synchronize().onFailure { showMessage(it.message.orEmpty()) }
            renderAuthorization()
        }
    }

    private fun showMessage(message: String) {
        // A failure without a message (orEmpty gives "") shows no toast.
        if (message.isNotBlank()) Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    companion object {
        @JvmStatic
        fun readDocumentTitle(activity: LegalDocumentActivity): String =
            activity.intent.getStringExtra(LegalTestRouter.EXTRA_DOCUMENT_TITLE).orEmpty()

        @JvmStatic
        fun readDocumentUrl(activity: LegalDocumentActivity): String =
            activity.intent.getStringExtra(LegalTestRouter.EXTRA_DOCUMENT_URL).orEmpty()

        @JvmStatic
        fun openUserAgreement(activity: LegalDocumentActivity): Any =
            activity.openDocument(LegalDocumentCatalog.USER_AGREEMENT)

        @JvmStatic
        fun openPrivacyPolicy(activity: LegalDocumentActivity): Any =
            activity.openDocument(LegalDocumentCatalog.PRIVACY_POLICY)

        @JvmStatic
        fun grantAcquisition(activity: LegalDocumentActivity): Any = activity.chooseAcquisition("GRANTED")

        @JvmStatic
        fun denyAcquisition(activity: LegalDocumentActivity): Any = activity.chooseAcquisition("DENIED")

        @JvmStatic
        fun withdrawAcquisition(activity: LegalDocumentActivity, dialog: DialogInterface, which: Int) {
            activity.chooseAcquisition("WITHDRAWN")
        }

        @JvmStatic
        fun readBundledPolicy(activity: LegalDocumentActivity): ByteArray = BundledStartupPrivacyPolicy.read(activity)

        @JvmStatic
        fun closeOnClick(activity: LegalDocumentActivity, view: View): Any = activity.finish()

        @JvmStatic
        fun retryLoad(activity: LegalDocumentActivity, view: View): Any = activity.load()

        @JvmStatic
        fun openAcquisitionSettings(activity: LegalDocumentActivity, view: View): Any {
            // A granted consent is offered only the withdraw confirmation. Any other status gets
            // the agree/decline dialog again.
            if (AcquisitionConsentStore.state().status == "GRANTED") {
                AlertDialog.Builder(activity)
                    .setTitle(R.string.legal_acquisition_withdraw_title)
                    .setMessage(R.string.legal_acquisition_withdraw_message)
                    .setNegativeButton(R.string.settings_cancel, null)
                    .setPositiveButton(R.string.legal_acquisition_withdraw_confirm, DialogClickDispatcher(1, activity))
                    .show()
            } else {
                BrandedStartupPrivacyDialog.create(
                    activity,
                    R.string.legal_acquisition_title,
                    R.string.legal_acquisition_message,
                    R.string.startup_privacy_agree,
                    R.string.startup_privacy_decline,
                    LegalDocumentSupplier(activity, 2)::invoke,
                    LegalDocumentSupplier(activity, 3)::invoke,
                    LegalDocumentSupplier(activity, 4)::invoke,
                    LegalDocumentSupplier(activity, 5)::invoke,
                ).show()
            }
            // The Any return type needs an explicit value.
            return Unit
        }
    }
}
