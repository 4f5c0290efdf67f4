/*
 * Hosts a consultation web page in a WebView and talks to it through a message listener scoped to
 * one allowed origin. The entry URL and origin come from the view model's Ready page state. The
 * handshake runs in order: initViewModel calls preparePage, a Ready state installs the bridge and
 * loads the entry URL, the page's "ready" message triggers a ticket request, and the result goes
 * back as an "initContext" response. After that, "sessionEstablished" unlocks the other message
 * types. Replies are matched to requests through a map of reply proxies keyed by request id, and
 * no reply or event is sent unless the current page is an HTTPS URL on the allowed origin.
 * Navigation is filtered to trusted pages and a few listed payment URLs, and the completion, draft
 * and open-records flags go back to the caller as the activity result.
 */
package com.dorrorex.framework.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.webkit.JavaScriptReplyProxy
import androidx.webkit.WebMessageCompat
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature

import com.dorrorex.framework.R
import com.dorrorex.framework.base.BaseActivity
import com.dorrorex.framework.config.AppIdentity
import com.dorrorex.framework.config.DistributionChannelProvider
import com.dorrorex.framework.databinding.ActivityQuickConsultWebBinding
import com.dorrorex.framework.extension.noDoubleClickListener
import com.dorrorex.framework.feature.runtime.AppRuntimeRepository
import com.dorrorex.framework.feature.runtime.AuthSessionChangedState
import com.dorrorex.framework.feature.runtime.AuthSessionWebReloadPolicy
import com.dorrorex.framework.feature.runtime.BridgeReplayGuard
import com.dorrorex.framework.feature.runtime.ConsultationBridgeState
import com.dorrorex.framework.feature.runtime.ConsultationBridgeStateContract
import com.dorrorex.framework.feature.runtime.ConsultationBridgeStateStore
import com.dorrorex.framework.feature.runtime.CurrentAppWebSessionCleaner
import com.dorrorex.framework.feature.runtime.LegalDocumentCatalog
import com.dorrorex.framework.feature.runtime.NativeBridgeContract
import com.dorrorex.framework.feature.runtime.NativeBridgeRequest
import com.dorrorex.framework.feature.runtime.OriginScopedBridgeGate
import com.dorrorex.framework.feature.runtime.QuickConsultWebViewModel
import com.dorrorex.framework.feature.runtime.QuickConsultWebViewModel.PageState
import com.dorrorex.framework.feature.runtime.QuickConsultWebViewModel.TicketEvent
import com.dorrorex.framework.feature.runtime.TrustedWebOrigin
import com.dorrorex.framework.navigation.LegalTestRouter

import kotlinx.coroutines.launch

/**
 * 快速咨询 WebView Activity。
 *
 * 页面运行时配置只在 Activity 层保存为受信源和上下文版本。
 */
class QuickConsultWebActivity : BaseActivity<ActivityQuickConsultWebBinding, QuickConsultWebViewModel>() {
    /**
     * Set only after addWebMessageListener succeeds; checked before re-registering and in
     * onDestroy so the listener is removed only when it exists.
     */
    private var bridgeRegistered: Boolean = false
    /**
     * Sticky flag: code here only ever sets it to true. It survives recreation through the saved
     * state and is ORed into the result's completed flag.
     */
    private var consultationCompleted: Boolean = false
    /**
     * True only when a pause happened while a payment launch was pending; together with
     * externalPaymentPending it decides whether onResume sends the payment-resume event.
     */
    private var externalPaymentLeftApp: Boolean = false
    /**
     * Set just before an external payment intent is started and reset if the launch fails.
     */
    private var externalPaymentPending: Boolean = false
    /**
     * Until this is true, every bridge message type except "ready" and "sessionEstablished" is
     * rejected with H5_SESSION_NOT_ESTABLISHED.
     */
    private var h5SessionEstablished: Boolean = false
    /**
     * Set once the initContext response is sent; a later "ready" is then refused and
     * "sessionEstablished" is allowed.
     */
    private var initContextDelivered: Boolean = false
    /**
     * Set by showErrorState and by a render crash, cleared by onPageStarted and loadEntryUrl;
     * while set, onPageFinished will not reveal the page, and back finishes the activity.
     */
    private var pageHasMainFrameError: Boolean = false
    /**
     * The one request id that ticket events are answered for; non-null also means a ticket request
     * is in flight.
     */
    private var pendingReadyRequestId: String? = null
    /**
     * Counts ticket requests for the current entry load; reset in loadEntryUrl and compared with
     * MAX_TICKET_REQUESTS_PER_PAGE.
     */
    private var ticketRequestCount: Int = 0
    /**
     * Once true, the WebView has been removed and destroyed, so onResume, onDestroy, back handling
     * and retry all avoid touching it.
     */
    private var webViewCrashed: Boolean = false
    /**
     * These three values are filled from the Ready state. Before that, the allowed origin is
     * blank, so isTrustedUri rejects every URL and no bridge reply can be sent.
     */
    private var trustedEntryUrl: String = ""
    private var trustedAllowedOrigin: String = ""
    private var runtimeContextVersion: String = ""
    /**
     * Compared with each auth event's session version so a repeated version is acknowledged but
     * not acted on again.
     */
    private var lastAuthSessionVersion: String? = ""
    /**
     * A message whose request id the guard does not accept is dropped without a reply; the guard
     * is cleared on each entry load.
     */
    private val bridgeReplayGuard: BridgeReplayGuard = BridgeReplayGuard()
    /**
     * Keeps the reply proxy for each request id still awaiting a response; the entry is removed
     * when the response is posted or dropped, and the map is cleared on each entry load.
     */
    private val bridgeReplies: MutableMap<String, JavaScriptReplyProxy> = LinkedHashMap()
    // The entry source as the ticket request and the init context send it: capped at 64
    // characters, a blank one becomes "home_fast_consult".
    private val entrySource: String
        get() = intent.getStringExtra(EXTRA_ENTRY_SOURCE).orEmpty().take(64).ifBlank { "home_fast_consult" }

    override fun getLayout(): Int = R.layout.activity_quick_consult_web

    override fun injectVm(): Class<QuickConsultWebViewModel> = QuickConsultWebViewModel::class.java

    override fun isNeedPtMode(): Boolean = false

    override fun setImmersionBar(): Boolean = true

    /**
     * The three flags are restored before super.onCreate, so they already hold their saved values
     * while the base class's creation runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        window.decorView.setBackgroundColor(getColor(R.color.lfzx_header_blue))
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // Comparing with true turns a missing bundle (first launch) into false.
        consultationCompleted = savedInstanceState?.getBoolean(KEY_CONSULT_COMPLETED, false) == true
        externalPaymentPending = savedInstanceState?.getBoolean(KEY_EXTERNAL_PAYMENT_PENDING, false) == true
        externalPaymentLeftApp = savedInstanceState?.getBoolean(KEY_EXTERNAL_PAYMENT_LEFT_APP, false) == true
        super.onCreate(savedInstanceState)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        // This call is static, so it turns off content debugging for every WebView in the process,
        // not only this one.
        WebView.setWebContentsDebuggingEnabled(false)
        mBinding.quickConsultWebView.apply {
            // JavaScript and DOM storage are needed by the bridged page. File and content access,
            // script-opened windows, multiple windows and mixed content are all turned off.
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.allowFileAccess = false
            settings.allowContentAccess = false
            settings.javaScriptCanOpenWindowsAutomatically = false
            settings.setSupportMultipleWindows(false)
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            settings.cacheMode = WebSettings.LOAD_DEFAULT
            settings.safeBrowsingEnabled = true
            isVerticalScrollBarEnabled = false
            overScrollMode = View.OVER_SCROLL_NEVER
            isFocusable = true
            isFocusableInTouchMode = true
            setOnTouchListener(QuickConsultTouchListener())
            webChromeClient = WebChromeClient()
            webViewClient = object : WebViewClient() {
                override fun onPageStarted(webView: WebView?, url: String?, favicon: Bitmap?) {
                    // Each new navigation clears the previous error, so a successful reload can
                    // reveal the page again.
                    pageHasMainFrameError = false
                    showLoadingState()
                }

                override fun onPageFinished(webView: WebView?, url: String?) {
                    val pageUri = Uri.parse(url.orEmpty())
                    // onPageFinished also fires for pages that failed. The content view is shown
                    // only if no main-frame error was seen since the page started and the URL is
                    // trusted or an approved HTTPS payment gateway; any other finished URL leaves
                    // the loading view up.
                    if (!pageHasMainFrameError && (isTrustedUri(pageUri) || isApprovedPaymentHttpsUri(pageUri))) showContentState()
                }

                override fun onReceivedError(
                    webView: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?,
                ) {
                    // Errors for images, scripts and other subresources are ignored; only a
                    // main-frame failure switches to the error view.
                    if (request?.isForMainFrame == true) showErrorState()
                }

                override fun onReceivedSslError(
                    webView: WebView?,
                    handler: SslErrorHandler?,
                    error: SslError?,
                ) {
                    // Every SSL error cancels the load; there is no path that proceeds.
                    handler?.cancel()
                    showErrorState()
                }

                // Returning true tells the WebView the crash was handled, so the app is not
                // killed. The dead WebView is detached and destroyed here, and webViewCrashed
                // keeps later code away from it; retry then recreates the activity.
                override fun onRenderProcessGone(webView: WebView?, detail: RenderProcessGoneDetail?): Boolean {
                    webViewCrashed = true
                    pageHasMainFrameError = true
                    mBinding.quickConsultLoading.visibility = View.GONE
                    mBinding.quickConsultError.visibility = View.VISIBLE
                    (webView?.parent as? ViewGroup)?.removeView(webView)
                    runCatching { webView?.destroy() }
                    return true
                }

                // Both overloads go through shouldOverrideNavigation; the legacy string overload
                // has no method, so it is treated as GET.
                override fun shouldOverrideUrlLoading(
                    webView: WebView?,
                    request: WebResourceRequest?,
                ): Boolean = shouldOverrideNavigation(request?.url ?: Uri.EMPTY, request?.method.orEmpty())

                @Suppress("DEPRECATION")
                override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean =
                    shouldOverrideNavigation(Uri.parse(url.orEmpty()), "GET")
            }
        }

        mBinding.quickConsultRetry.noDoubleClickListener(QuickConsultViewHandler(this, 0)::invoke)
        mBinding.quickConsultBack.noDoubleClickListener(QuickConsultViewHandler(this, 1)::invoke)
        // System back is always intercepted and first offered to the page, which may handle it in
        // its own way.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                requestH5BackOrFinish()
            }
        })
    }

    override fun initViewModel() {
        mModel.pageState.observe(this, QuickConsultViewHandler(this, 2)::invoke)
        // Ticket events are collected only while the activity is at least STARTED; collection
        // stops in the background and restarts on return.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                mModel.ticketEvents.collect(::handleTicketEvent)
            }
        }
        // Starts the page-state flow whose Ready state installs the bridge and loads the entry
        // page.
        mModel.preparePage()
    }

    override fun onResume() {
        super.onResume()
        // Example: a payment launch sets pending, onPause sets leftApp, and on return this branch
        // clears both and posts "legaltest:payment-resume" once. A resume without an intervening
        // pause sends nothing.
        if (externalPaymentPending && externalPaymentLeftApp && !webViewCrashed) {
            externalPaymentPending = false
            externalPaymentLeftApp = false
            // Posting runs the event on a later pass of the WebView's message queue instead of
            // inside onResume.
            mBinding.quickConsultWebView.post { sendBridgeEvent("legaltest:payment-resume") }
        }
    }

    override fun onPause() {
        // Records that the app really went to the background while a payment launch was pending.
        if (externalPaymentPending) externalPaymentLeftApp = true
        super.onPause()
    }

    /**
     * Skipped after a render crash because that WebView was already destroyed. Failures during
     * teardown are swallowed by runCatching so super.onDestroy still runs.
     */
    override fun onDestroy() {
        if (!webViewCrashed) {
            runCatching {
                mBinding.quickConsultWebView.apply {
                    stopLoading()
                    // The listener is removed while the WebView is still alive, before the clients
                    // are detached and the view is destroyed.
                    if (bridgeRegistered && WebViewFeature.isFeatureSupported(WebViewFeature.WEB_MESSAGE_LISTENER)) {
                        WebViewCompat.removeWebMessageListener(this, BRIDGE_NAME)
                        bridgeRegistered = false
                    }
                    webChromeClient = null
                    webViewClient = WebViewClient()
                    loadUrl("about:blank")
                    clearHistory()
                    removeAllViews()
                    destroy()
                }
            }
        }
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(KEY_CONSULT_COMPLETED, consultationCompleted)
        outState.putBoolean(KEY_EXTERNAL_PAYMENT_PENDING, externalPaymentPending)
        outState.putBoolean(KEY_EXTERNAL_PAYMENT_LEFT_APP, externalPaymentLeftApp)
        super.onSaveInstanceState(outState)
    }

    /**
     * In a Ready state, the runtime values are copied before the bridge is installed because
     * installOriginScopedBridge reads trustedAllowedOrigin; the entry page loads only if
     * installation succeeds.
     */
    private fun onPageStateChanged(state: PageState) {
        when (state) {
            PageState.Initial -> Unit
            PageState.Loading -> showLoadingState()
            is PageState.Ready -> {
                trustedEntryUrl = state.runtime.h5EntryUrl
                trustedAllowedOrigin = state.runtime.h5AllowedOrigin
                runtimeContextVersion = state.runtime.contextVersion
                if (installOriginScopedBridge()) loadEntryUrl() else showErrorState()
            }
            is PageState.Error -> {
                mBinding.quickConsultErrorDetail.text = state.message
                showErrorState()
            }
        }
    }

    /** 用 WebMessageListener 注册桥，再按 Origin、当前页面与 isMainFrame 门控消息。 */
    @SuppressLint("RequiresFeature")
    private fun installOriginScopedBridge(): Boolean {
        // Without WEB_MESSAGE_LISTENER support there is no bridge, so the page is not loaded at
        // all and a load-failed detail is shown.
        if (!WebViewFeature.isFeatureSupported(WebViewFeature.WEB_MESSAGE_LISTENER)) {
            mBinding.quickConsultErrorDetail.setText(R.string.quick_consult_load_failed_detail)
            return false
        }
        // If the configured origin cannot be reduced to an exact origin, false is returned without
        // changing the error detail text.
        val exactOrigin = TrustedWebOrigin.originOf(trustedAllowedOrigin) ?: return false
        // A second Ready state replaces the old listener, so only the latest allowed origin is
        // registered.
        if (bridgeRegistered) {
            WebViewCompat.removeWebMessageListener(mBinding.quickConsultWebView, BRIDGE_NAME)
            bridgeRegistered = false
        }
        // If addWebMessageListener throws, the result is false and bridgeRegistered stays false.
        return runCatching {
            WebViewCompat.addWebMessageListener(
                mBinding.quickConsultWebView,
                BRIDGE_NAME,
                setOf(exactOrigin),
                object : WebViewCompat.WebMessageListener {
                    override fun onPostMessage(
                        view: WebView,
                        message: WebMessageCompat,
                        sourceOrigin: Uri,
                        isMainFrame: Boolean,
                        replyProxy: JavaScriptReplyProxy,
                    ) {
                        // The message must come from this WebView, pass the origin gate (source
                        // origin, current page, exact origin, main-frame flag), and arrive while
                        // the current page is trusted. Otherwise it is dropped with no reply.
                        if (view != mBinding.quickConsultWebView ||
                            !OriginScopedBridgeGate.accepts(
                                sourceOrigin.toString(),
                                currentPageUri().toString(),
                                exactOrigin,
                                isMainFrame,
                            ) ||
                            !isTrustedUri(currentPageUri())
                        ) {
                            return
                        }
                        // Messages that do not parse into a request are dropped silently, so no
                        // error reply is possible without a request id.
                        val request = NativeBridgeContract.parse(message.data) ?: return
                        if (!bridgeReplayGuard.accept(request.requestId)) return
                        // The proxy is stored before handling because sendBridgeResponse looks it
                        // up by request id.
                        bridgeReplies[request.requestId] = replyProxy
                        handleBridgeMessage(request)
                    }
                },
            )
            bridgeRegistered = true
        }.isSuccess
    }

    /**
     * Resets all per-page handshake state, so every load, including a retry, starts again from
     * "ready" with a fresh ticket budget and no leftover reply proxies.
     */
    private fun loadEntryUrl() {
        if (trustedEntryUrl.isBlank()) {
            showErrorState()
            return
        }
        pageHasMainFrameError = false
        ticketRequestCount = 0
        h5SessionEstablished = false
        initContextDelivered = false
        pendingReadyRequestId = null
        bridgeReplayGuard.clear()
        bridgeReplies.clear()
        showLoadingState()
        mBinding.quickConsultWebView.loadUrl(trustedEntryUrl)
    }

    private fun handleBridgeMessage(request: NativeBridgeRequest) {
        val requestId = request.requestId
        val type = request.type
        // The payload is rebuilt as an org.json object from the string form of request.payload.
        val payload = org.json.JSONObject(request.payload.toString())
        // Example: "openRecords" sent before "sessionEstablished" gets H5_SESSION_NOT_ESTABLISHED
        // and nothing else happens.
        if (type != "ready" && type != "sessionEstablished" && !h5SessionEstablished) {
            sendBridgeResponse(requestId, "error", org.json.JSONObject()
                .put("code", "H5_SESSION_NOT_ESTABLISHED")
                .put("message", "页面会话尚未建立"))
            return
        }
        when (type) {
            "ready" -> requestLaunchTicket(requestId)
            "sessionEstablished" -> {
                // "sessionEstablished" is only valid after the initContext response was delivered.
                if (!initContextDelivered) {
                    sendBridgeResponse(requestId, "error", org.json.JSONObject()
                        .put("code", "H5_INIT_CONTEXT_REQUIRED")
                        .put("message", "页面启动上下文尚未下发"))
                    return
                }
                h5SessionEstablished = true
                // Clearing the pending id means any ticket event that arrives later is ignored.
                pendingReadyRequestId = null
                sendBridgeResponse(requestId, "ack", org.json.JSONObject().put("action", type))
            }
            "openLegalDocument" -> openLegalDocument(request)
            "openExternalPayment" -> openExternalPayment(requestId, payload)
            "consultationStateChanged" -> persistConsultationState(requestId, payload)
            "consultationCompleted" -> {
                // Also marks a stored consultation state as lead-completed, if one exists.
                consultationCompleted = true
                ConsultationBridgeStateStore.read()?.let { state ->
                    ConsultationBridgeStateStore.write(state.copy(leadCompleted = true))
                }
                sendBridgeResponse(requestId, "ack", org.json.JSONObject().put("action", type))
            }
            "openRecords" -> {
                // The ack is posted before finishWithResult so the page gets its response before
                // the activity finishes.
                sendBridgeResponse(requestId, "ack", org.json.JSONObject().put("action", type))
                finishWithResult(openRecords = true)
            }
            "closePage" -> {
                sendBridgeResponse(requestId, "ack", org.json.JSONObject().put("action", type))
                finishWithResult()
            }
            "authSessionChanged" -> handleAuthSessionChanged(request)
            else -> sendBridgeResponse(requestId, "error", org.json.JSONObject()
                .put("code", "UNSUPPORTED_MESSAGE")
                .put("message", "Unsupported bridge message"))
        }
    }

    /**
     * Validation errors get an error reply. A valid event is always acked, even when its session
     * version repeats the last one and nothing else happens. A reload-worthy change clears the web
     * session through CurrentAppWebSessionCleaner, passing a callback. Any other change is only
     * remembered in AppRuntimeRepository.
     */
    private fun handleAuthSessionChanged(request: NativeBridgeRequest) {
        val event = NativeBridgeContract.authSessionChanged(request)
        if (event == null) {
            sendBridgeResponse(
                request.requestId,
                "error",
                org.json.JSONObject()
                    .put("code", "INVALID_AUTH_SESSION_EVENT")
                    .put("message", "登录状态事件无效"),
            )
            return
        }
        sendBridgeResponse(
            request.requestId,
            "ack",
            org.json.JSONObject().put("action", "authSessionChanged"),
        )
        if (event.sessionVersion == lastAuthSessionVersion) return
        lastAuthSessionVersion = event.sessionVersion
        if (!AuthSessionWebReloadPolicy.shouldReloadCurrentWebView(event.loggedIn)) {
            AppRuntimeRepository.rememberH5AuthState(event)
            return
        }
        CurrentAppWebSessionCleaner.clear(mBinding.quickConsultWebView, HomeActivityDispatcher(1, this, event)::invoke)
    }

    /**
     * The checks run in a fixed order: already initialised, request in flight, then retry limit.
     * Example with a limit of 3: three "ready" attempts whose tickets fail are each served, and a
     * fourth on the same load gets LAUNCH_TICKET_RETRY_LIMIT until loadEntryUrl resets the count.
     */
    private fun requestLaunchTicket(requestId: String) {
        if (h5SessionEstablished || initContextDelivered) {
            sendBridgeResponse(requestId, "error", org.json.JSONObject()
                .put("code", "H5_INIT_ALREADY_DELIVERED")
                .put("message", "页面启动上下文已下发"))
            return
        }
        if (pendingReadyRequestId != null) {
            sendBridgeResponse(requestId, "error", org.json.JSONObject()
                .put("code", "LAUNCH_TICKET_REQUEST_IN_PROGRESS")
                .put("message", "页面启动凭证正在获取"))
            return
        }
        if (ticketRequestCount >= MAX_TICKET_REQUESTS_PER_PAGE) {
            sendBridgeResponse(requestId, "error", org.json.JSONObject()
                .put("code", "LAUNCH_TICKET_RETRY_LIMIT")
                .put("message", "页面重试次数过多，请返回后重新进入"))
            return
        }
        // The count and the pending id are set before requestTicket is called, so a second "ready"
        // during the request is refused as in progress.
        ticketRequestCount++
        pendingReadyRequestId = requestId
        // The prefill is capped at 500 characters.
        mModel.requestTicket(
            requestId = requestId,
            entrySource = entrySource,
            prefill = intent.getStringExtra(EXTRA_PREFILL).orEmpty().take(500),
        )
    }

    /** 只回应仍在等待且当前页面可信的请求；initContext 以 response 形式下发一次。 */
    private fun handleTicketEvent(event: TicketEvent) {
        // Events for another request id, or that arrive while the page is off the trusted origin,
        // are dropped; the pending id is left unchanged in that case.
        if (event.requestId != pendingReadyRequestId || !isTrustedUri(currentPageUri())) return
        when (event) {
            is TicketEvent.Success -> {
                sendBridgeResponse(
                    requestId = event.requestId,
                    type = "initContext",
                    payload = createInitContext(event.requestId, event.ticket.value, event.ticket.contextVersion),
                )
                // Set after the response is sent; with the pending id cleared, the next expected
                // message is "sessionEstablished".
                initContextDelivered = true
                pendingReadyRequestId = null
            }
            is TicketEvent.Error -> {
                // Clearing the pending id lets the page send "ready" again, within the per-page
                // limit.
                pendingReadyRequestId = null
                sendBridgeResponse(event.requestId, "error", org.json.JSONObject()
                    .put("code", "LAUNCH_TICKET_FAILED")
                    .put("message", event.message))
            }
        }
    }

    /**
     * Builds the initContext payload. The ticket's context version falls back to the runtime one
     * when blank, and restoreState is the stored consultation state or JSON null. safeAreaBottom
     * is the navigation-bar inset converted from pixels to whole dp, for example 126 px at density
     * 2.625 gives 48; it is 0 when insets are unavailable.
     */
    private fun createInitContext(requestId: String, launchTicket: String, contextVersion: String): org.json.JSONObject {
        val identity = AppIdentity.current
        return org.json.JSONObject()
            .put("protocolVersion", PROTOCOL_VERSION)
            .put("contextVersion", contextVersion.ifBlank { runtimeContextVersion })
            .put("requestId", requestId)
            .put("launchTicket", launchTicket)
            .put("platform", "android")
            .put("appVersion", identity.versionName)
            .put("applicationId", identity.applicationId)
            .put("distributionChannelCode", DistributionChannelProvider.resolve(applicationContext))
            .put("entrySource", entrySource)
            .put("prefill", intent.getStringExtra(EXTRA_PREFILL).orEmpty().take(500))
            .put("restoreState", ConsultationBridgeStateStore.read()?.let { toJson(it) } ?: org.json.JSONObject.NULL)
            .put("safeAreaBottom", ViewCompat.getRootWindowInsets(mBinding.quickConsultRoot)
                ?.getInsets(WindowInsetsCompat.Type.navigationBars())?.bottom
                ?.div(resources.displayMetrics.density)?.toInt() ?: 0)
    }

    /**
     * Both flags must be real JSON booleans; a string such as "true" fails the cast and gets
     * INVALID_CONSULTATION_STATE.
     */
    private fun persistConsultationState(requestId: String, payload: org.json.JSONObject) {
        val hasDraft = payload.opt("hasDraft") as? Boolean
        val completed = payload.opt("leadCompleted") as? Boolean
        if (hasDraft == null || completed == null) {
            sendInvalidStateResponse(requestId)
            return
        }
        val state = ConsultationBridgeStateContract.normalize(
            consultationId = payload.optionalString("consultationId"),
            hasDraft = hasDraft,
            leadCompleted = completed,
            paymentStatus = payload.optionalString("paymentStatus"),
            lawyerStatus = payload.optionalString("lawyerStatus"),
        ) ?: run {
            sendInvalidStateResponse(requestId)
            return
        }
        // Completion is never downgraded within one consultation. If the stored state has the same
        // consultationId and was lead-completed, an update with leadCompleted false is stored as
        // true. Two null ids count as the same consultation.
        val previous = ConsultationBridgeStateStore.read()
        val sameConsultation = previous?.consultationId == state.consultationId
        val preserved = if (sameConsultation && previous?.leadCompleted == true) {
            state.copy(leadCompleted = true)
        } else state
        ConsultationBridgeStateStore.write(preserved)
        consultationCompleted = consultationCompleted || preserved.leadCompleted
        sendBridgeResponse(requestId, "ack", org.json.JSONObject().put("action", "consultationStateChanged"))
    }

    private fun sendInvalidStateResponse(requestId: String) = sendBridgeResponse(
        requestId, "error", org.json.JSONObject()
            .put("code", "INVALID_CONSULTATION_STATE").put("message", "咨询恢复状态无效"),
    )

    /**
     * Returns null when the key is absent or holds JSON null; any other value goes through
     * optString, so a number such as 12 becomes "12".
     */
    private fun org.json.JSONObject.optionalString(name: String): String? = if (!has(name) || isNull(name)) null else optString(name)

    /**
     * Documents come from the current Ready state's config; in any other state the list is empty
     * and the lookup fails. The ack or error is chosen by whether startActivity threw.
     */
    private fun openLegalDocument(request: NativeBridgeRequest) {
        val documentType = NativeBridgeContract.legalDocumentType(request)
        val configuredDocuments = (mModel.pageState.value as? PageState.Ready)?.runtime?.config?.legalDocuments.orEmpty()
        val document = documentType?.let { LegalDocumentCatalog.find(it, configuredDocuments) }
        if (document == null) {
            sendBridgeResponse(request.requestId, "error", org.json.JSONObject()
                .put("code", "LEGAL_DOCUMENT_UNAVAILABLE")
                .put("message", "协议地址暂未配置"))
            return
        }
        runCatching { startActivity(LegalTestRouter.legalDocumentIntent(this, document.title, document.url)) }
            .onSuccess { sendBridgeResponse(request.requestId, "ack", org.json.JSONObject().put("action", "openLegalDocument")) }
            .onFailure {
                sendBridgeResponse(request.requestId, "error", org.json.JSONObject()
                    .put("code", "LEGAL_DOCUMENT_OPEN_FAILED")
                    .put("message", "协议页面暂时无法打开"))
            }
    }

    private fun openExternalPayment(requestId: String, payload: org.json.JSONObject) {
        val channelValue = payload.optString("channel").trim()
        val paymentUri = Uri.parse(payload.optString("url").trim())
        if (!isApprovedPaymentUriForChannel(paymentUri, channelValue)) {
            sendBridgeResponse(requestId, "error", org.json.JSONObject()
                .put("code", "INVALID_PAYMENT_URL")
                .put("message", "Invalid payment URL"))
            return
        }
        if (!openExternalPaymentUri(paymentUri)) {
            sendBridgeResponse(requestId, "error", org.json.JSONObject()
                .put("code", "PAYMENT_APP_UNAVAILABLE")
                .put("message", "Payment app unavailable"))
            return
        }
        sendBridgeResponse(requestId, "ack", org.json.JSONObject().put("action", "openExternalPayment"))
    }

    /**
     * The flags are set before launching so the pause that follows a successful launch records
     * that the app was left; a failed launch resets both.
     */
    private fun openExternalPaymentUri(uri: Uri): Boolean {
        externalPaymentPending = true
        externalPaymentLeftApp = false
        if (openExternalUri(uri)) return true
        externalPaymentPending = false
        externalPaymentLeftApp = false
        return false
    }

    /**
     * Only ActivityNotFoundException and SecurityException become false; any other exception from
     * startActivity propagates.
     */
    private fun openExternalUri(uri: Uri): Boolean = try {
        startActivity(Intent(Intent.ACTION_VIEW, uri))
        true
    } catch (e: ActivityNotFoundException) {
        false
    } catch (e: SecurityException) {
        false
    }

    private fun shouldOverrideNavigation(uri: Uri, method: String): Boolean {
        if (isTrustedUri(uri)) return false
        if (isApprovedPaymentHttpsUri(uri)) {
            if (method.equals("GET", ignoreCase = true)) {
                openExternalPaymentUri(uri)
                return true
            }
            // 非 GET 请求只有支付宝网关留在 WebView 内提交。
            return !uri.host.equals("openapi.alipay.com", ignoreCase = true)
        }
        if (isApprovedPaymentAppUri(uri)) {
            openExternalPaymentUri(uri)
            return true
        }
        return true
    }

    /**
     * Scheme and host are lowercased, but the path must match exactly, including case; the query
     * string is not checked.
     */
    private fun isApprovedPaymentAppUri(uri: Uri): Boolean = (
        uri.scheme.orEmpty().lowercase() == "alipays" &&
            uri.host.orEmpty().lowercase() == "platformapi" &&
            uri.path == "/startapp"
        ) || (
        uri.scheme.orEmpty().lowercase() == "weixin" &&
            uri.host.orEmpty().lowercase() == "wap" &&
            uri.path == "/pay"
        )

    /** 只放行白名单内的 HTTPS 支付网关路径，未知域名全部拒绝。 */
    private fun isApprovedPaymentHttpsUri(uri: Uri): Boolean = uri.scheme.equals("https", ignoreCase = true) &&
        when (uri.host.orEmpty().lowercase()) {
            "wx.tenpay.com" -> uri.path == "/cgi-bin/mmpayweb-bin/checkmweb"
            "openapi.alipay.com" -> uri.path == "/gateway.do"
            // 沙箱网关不放行。
            "openapi-sandbox.dl.alipaydev.com" -> false
            else -> false
        }

    /**
     * Unlike isApprovedPaymentHttpsUri, the allowed gateway depends on the channel the page
     * claims, and any other channel value is refused.
     */
    private fun isApprovedPaymentUriForChannel(uri: Uri, channelValue: String): Boolean = uri.scheme.equals("https", ignoreCase = true) &&
        when (channelValue.uppercase()) {
            "WECHAT_H5" -> uri.host.orEmpty().lowercase() == "wx.tenpay.com" &&
                uri.path == "/cgi-bin/mmpayweb-bin/checkmweb"
            "ALIPAY_H5",
            "ALIPAY_WEB",
            -> uri.host.orEmpty().lowercase() == "openapi.alipay.com" && uri.path == "/gateway.do"
            else -> false
        }

    /**
     * INVISIBLE keeps the WebView laid out and loading while the loading view covers it.
     */
    private fun showLoadingState() {
        mBinding.quickConsultLoading.visibility = View.VISIBLE
        mBinding.quickConsultError.visibility = View.GONE
        mBinding.quickConsultWebView.visibility = View.INVISIBLE
    }

    private fun showContentState() {
        mBinding.quickConsultLoading.visibility = View.GONE
        mBinding.quickConsultError.visibility = View.GONE
        mBinding.quickConsultWebView.visibility = View.VISIBLE
    }

    private fun showErrorState() {
        // Setting the flag stops onPageFinished from revealing the page until the next
        // onPageStarted.
        pageHasMainFrameError = true
        mBinding.quickConsultWebView.stopLoading()
        mBinding.quickConsultLoading.visibility = View.GONE
        mBinding.quickConsultWebView.visibility = View.INVISIBLE
        mBinding.quickConsultError.visibility = View.VISIBLE
    }

    /**
     * Back goes to the page as a "legaltest:native-back" DOM event only when the WebView is alive,
     * error-free, visible and on a trusted URL. In that case the activity does not finish here;
     * the page decides, for example by sending "closePage".
     */
    private fun requestH5BackOrFinish() {
        val pageUri = currentPageUri()
        if (webViewCrashed || pageHasMainFrameError ||
            mBinding.quickConsultWebView.visibility != View.VISIBLE ||
            !isTrustedUri(pageUri)
        ) {
            finishWithResult()
        } else {
            mBinding.quickConsultWebView.evaluateJavascript(
                "window.dispatchEvent(new Event('legaltest:native-back'))",
                null,
            )
        }
    }

    /**
     * The result code is always RESULT_OK. Completion is the in-memory flag ORed with the stored
     * state, and the draft flag comes only from the store, false when nothing is stored.
     */
    private fun finishWithResult(openRecords: Boolean = false) {
        val currentState = ConsultationBridgeStateStore.read()
        val hasDraft = currentState?.hasDraft == true
        val leadCompleted = consultationCompleted || currentState?.leadCompleted == true
        setResult(
            Activity.RESULT_OK,
            Intent()
                .putExtra(EXTRA_CONSULT_COMPLETED, leadCompleted)
                .putExtra(EXTRA_HAS_DRAFT, hasDraft)
                .putExtra(EXTRA_OPEN_RECORDS, openRecords),
        )
        finish()
    }

    /**
     * A null URL becomes an empty Uri with no scheme, which isTrustedUri rejects.
     */
    private fun currentPageUri(): Uri = Uri.parse(mBinding.quickConsultWebView.url.orEmpty())

    /** 页面事件只发给当前已加载的可信源。 */
    private fun sendBridgeEvent(type: String) {
        if (!isTrustedUri(currentPageUri())) return
        // JSONObject.quote wraps and escapes the type so it is inserted as a JavaScript string
        // literal.
        val encodedType = org.json.JSONObject.quote(type)
        mBinding.quickConsultWebView.evaluateJavascript("window.dispatchEvent(new Event($encodedType))", null)
    }

    /**
     * Each request id gets at most one response, because its proxy is removed when used; a second
     * call for the same id posts nothing. An untrusted current page drops the proxy without
     * replying.
     */
    private fun sendBridgeResponse(requestId: String, type: String, payload: Any?) {
        if (!isTrustedUri(currentPageUri())) {
            bridgeReplies.remove(requestId)
            return
        }
        val message = org.json.JSONObject()
            .put("protocolVersion", PROTOCOL_VERSION)
            .put("contextVersion", runtimeContextVersion.ifBlank { CONTEXT_VERSION })
            .put("requestId", requestId)
            .put("type", type)
            .put("payload", payload)
            .toString()
        bridgeReplies.remove(requestId)?.postMessage(message)
    }

    /**
     * A URL is trusted only if an allowed origin is configured, TrustedWebOrigin matches the URL
     * against it, and the scheme is HTTPS.
     */
    private fun isTrustedUri(uri: Uri): Boolean = trustedAllowedOrigin.isNotBlank() &&
        TrustedWebOrigin.matches(uri.toString(), trustedAllowedOrigin) &&
        uri.scheme.equals("https", ignoreCase = true)

    /**
     * Null fields are written as JSON null, not Kotlin null, because org.json's put with null
     * removes the key and the page would lose it.
     */
    private fun toJson(state: ConsultationBridgeState) = org.json.JSONObject()
        .put("consultationId", state.consultationId ?: org.json.JSONObject.NULL)
        .put("hasDraft", state.hasDraft)
        .put("leadCompleted", state.leadCompleted)
        .put("paymentStatus", state.paymentStatus ?: org.json.JSONObject.NULL)
        .put("lawyerStatus", state.lawyerStatus ?: org.json.JSONObject.NULL)

    /**
     * Static handlers that take the activity as a parameter, alongside the intent and result keys
     * and the bridge protocol constants.
     */
    companion object {
        @JvmStatic
        fun onRetryClicked(activity: QuickConsultWebActivity, view: View): Any {
            // After a render crash the WebView no longer exists, so the whole activity is
            // recreated; otherwise the page state is prepared again with force set.
            if (activity.webViewCrashed) activity.recreate() else activity.mModel.preparePage(force = true)
            return Unit
        }

        @JvmStatic
        fun onBackClicked(activity: QuickConsultWebActivity, view: View): Any = activity.finishWithResult()

        @JvmStatic
        fun onPageStateChanged(activity: QuickConsultWebActivity, state: PageState): Any = activity.onPageStateChanged(state)

        @JvmStatic
        fun onAuthSessionStateSynced(activity: QuickConsultWebActivity, state: AuthSessionChangedState): Any {
            // The view model is only touched while the activity is neither finishing nor
            // destroyed, since the state may be delivered later.
            if (!activity.isFinishing && !activity.isDestroyed) {
                activity.mModel.synchronizeAuthSession(state)
            }
            return Unit
        }

        @JvmStatic
        fun onWebViewTouch(view: View, event: MotionEvent): Boolean {
            // On the first touch down the WebView takes focus, so page inputs can receive the
            // keyboard. Returning false leaves the touch to the WebView's normal handling.
            if (event.actionMasked == MotionEvent.ACTION_DOWN && !view.hasFocus()) {
                view.requestFocusFromTouch()
            }
            return false
        }

        const val EXTRA_ENTRY_SOURCE: String = "quick_consult_entry_source"
        const val EXTRA_PREFILL: String = "quick_consult_prefill"
        const val EXTRA_CONSULT_COMPLETED: String = "quick_consult_completed"
        const val EXTRA_HAS_DRAFT: String = "quick_consult_has_draft"
        const val EXTRA_OPEN_RECORDS: String = "quick_consult_open_records"
        // Sent in every bridge response and in the init context.
        private const val PROTOCOL_VERSION = "3.0"
        private const val CONTEXT_VERSION = "1"
        private const val BRIDGE_NAME = "LegalTestAndroid"
        // Maximum number of ticket requests per entry load; the fourth "ready" on the same load is
        // refused.
        private const val MAX_TICKET_REQUESTS_PER_PAGE = 3

        // Saved-state keys for the three flags restored in onCreate.
        private const val KEY_CONSULT_COMPLETED = "quick_consult_completed_state"
        private const val KEY_EXTERNAL_PAYMENT_PENDING = "external_payment_pending"
        private const val KEY_EXTERNAL_PAYMENT_LEFT_APP = "external_payment_left_app"
    }
}
