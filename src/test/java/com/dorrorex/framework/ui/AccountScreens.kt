package com.dorrorex.framework.ui

import android.os.Looper
import com.dorrorex.framework.TestBackend
import keystore.AndroidKeyStoreStandIn
import com.dorrorex.framework.feature.consult.AssistantTurnRequest
import com.dorrorex.framework.feature.consult.ConsultationContactConsentRequest
import com.dorrorex.framework.feature.consult.CreateConsultationRequest
import com.dorrorex.framework.feature.consult.LeadSubmitRequest
import com.dorrorex.framework.feature.consult.LinfaViewModel
import com.dorrorex.framework.feature.consult.SummaryConfirmationRequest
import com.dorrorex.framework.feature.consult.requireData
import com.dorrorex.framework.feature.runtime.AppRuntimeRepository
import com.dorrorex.framework.util.UserInfoUtil
import com.tencent.mmkv.MMKV
import java.time.Duration
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/** What the account screens' tests share: the backend, a login as the app's own, and leads made as the app makes them. */
object AccountScreens {
    /**
     * The key store is installed first, then the backend starts, and the privacy agreement is
     * recorded before any screen opens.
     */
    fun start() {
        AndroidKeyStoreStandIn.install()
        TestBackend.server
        UserInfoUtil.setPrivacyAgreement(true)
    }

    /** Leaves no login, stored choice or lead pace behind: MMKV's stand-in and the backend outlive a test within its sandbox. */
    fun finish() {
        // The lead pace goes back to 30 minutes, since submitLead changes it on the shared server.
        TestBackend.server.setLeadDispatchStep(Duration.ofMinutes(30))
        UserInfoUtil.loginOut()
        MMKV.defaultMMKV().clearAll()
        // Drops the cached runtime session so the next test starts without one.
        AppRuntimeRepository.invalidate()
    }

    /** Lets [duration] pass on the main looper's clock, e.g. past a view's double-click guard. */
    fun pass(duration: Duration = Duration.ofMillis(700)) {
        shadowOf(Looper.getMainLooper()).idleFor(duration)
    }

    /** Logs in through the app's view model (SMS code read from the backend's console); the session store then holds it. */
    fun logIn(phone: String) {
        val model = LinfaViewModel()
        var sent: Result<*>? = null
        model.sendSms(phone) { sent = it }
        TestBackend.waitFor { sent != null }
        sent!!.getOrThrow()
        var loggedIn: Result<*>? = null
        model.login(phone, TestBackend.lastSmsCode(phone)) { loggedIn = it }
        TestBackend.waitFor { loggedIn != null }
        loggedIn!!.getOrThrow()
    }

    /** Submits one consultation as a lead through the app's API; [dispatchStep] is the backend's pace for it. */
    fun submitLead(question: String, dispatchStep: Duration) = runBlocking {
        // The pace is set before the lead exists, so this lead moves at that pace.
        TestBackend.server.setLeadDispatchStep(dispatchStep)
        val api = LinfaViewModel.createApi()
        val runtime = AppRuntimeRepository.requireRuntimeToken()
        val bearer = "Bearer " + UserInfoUtil.getToken()
        // Each request carries a new client request id.
        var turn = requireData(api.createConsultation(runtime, bearer, CreateConsultationRequest(id(), "HOME_TEXT", question)))
        val id = turn.consultationId
        // The two answers must bring the turn to a summary version; the !! fails the test if none
        // is offered.
        for (answer in listOf("半年以上", "有合同或书面材料")) {
            turn = requireData(api.createAssistantTurn(runtime, bearer, id, AssistantTurnRequest(id(), answer, turn.turnIndex)))
        }
        val version = turn.summaryVersionId!!
        requireData(api.confirmConsultationSummary(bearer, id, SummaryConfirmationRequest(version, clientRequestId = id())))
        requireData(api.recordConsultationContactConsent(bearer, ConsultationContactConsentRequest(id, "cs-1", clientRequestId = id())))
        // Returns the new lead's id as a Long.
        requireData(api.submitConsultationLead(bearer, "lead-submit-$id-$version", LeadSubmitRequest(id, version))).leadId!!.toLong()
    }

    private fun id() = UUID.randomUUID().toString()
}
