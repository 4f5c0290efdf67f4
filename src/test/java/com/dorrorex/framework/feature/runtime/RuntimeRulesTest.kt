package com.dorrorex.framework.feature.runtime

import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import com.dorrorex.framework.LfzxApplication
import com.dorrorex.framework.TestBackend
import keystore.AndroidKeyStoreStandIn
import com.dorrorex.framework.config.AppIdentity
import com.dorrorex.framework.feature.consult.LinfaViewModel
import com.dorrorex.framework.util.MMKVKeys
import com.dorrorex.framework.util.MMKVUtils
import com.dorrorex.framework.util.UserInfoUtil
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Instant
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread

/**
 * Runs under Robolectric with the app's own Application class, so the app's startup code runs
 * before each test.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LfzxApplication::class)
class RuntimeRulesTest {
    /**
     * This is a getter, not a stored field, so every use reads TestBackend.server, which every
     * test in the sandbox shares.
     */
    private val backend get() = TestBackend.server

    @Before
    fun setUp() {
        // The key store goes in before anything reads the secure stores; touching backend
        // afterwards has the server running before the first request.
        AndroidKeyStoreStandIn.install()
        backend
    }

    /**
     * Tests publish other releases and the server outlives a test, so each test ends by restoring
     * version 1.0.4, code 5, minimum 1.
     */
    @After
    fun defaultRelease() = backend.publishRelease("1.0.4", 5, 1)

    @Test
    fun runtimeTokensAreRenewedBeforeExpiryAndAfterTheServerDropsThem() = runBlocking {
        val snapshot = AppRuntimeRepository.initialize(force = true).getOrThrow()
        fun session(expiresAt: String) = AppRuntimeRepository.RuntimeSession("rt", expiresAt, 0, snapshot)
        // A session counts as expiring when its expiry has passed or is only 5 s away, and not
        // when an hour remains.
        assertTrue(session("2026-01-01T00:00:00+08:00").isExpiring)
        assertTrue(session(Instant.now().plusSeconds(5).toString()).isExpiring)
        assertFalse(session(Instant.now().plusSeconds(3600).toString()).isExpiring)
        // 401010 renews the runtime session but keeps the user's login, and 403012 does both. A
        // 500000 or a missing code does neither.
        assertTrue(RuntimeRecoveryPolicy.shouldRebootstrap(401010))
        assertFalse(RuntimeRecoveryPolicy.shouldClearCurrentAppAuth(401010))
        assertTrue(RuntimeRecoveryPolicy.shouldRebootstrap(403012) && RuntimeRecoveryPolicy.shouldClearCurrentAppAuth(403012))
        assertFalse(RuntimeRecoveryPolicy.shouldRebootstrap(500000) || RuntimeRecoveryPolicy.shouldRebootstrap(null))
        val before = AppRuntimeRepository.requireRuntimeToken()
        // Every runtime token is now unknown to the server. The call below must still get a
        // ticket, and the token must change, so the refusal leads to a new session and a second
        // try.
        backend.revokeRuntimeTokens()
        assertTrue(AppRuntimeRepository.createLaunchTicket("home_fast_consult", "").getOrThrow().value.startsWith("lt-"))
        assertNotEquals(before, AppRuntimeRepository.requireRuntimeToken())
    }

    @Test
    fun anExpiredAccessTokenIsRefreshedAndAnEndedSessionIsCleared() {
        val vm = LinfaViewModel()
        val phone = "13800138123"
        var sent: Result<*>? = null
        vm.sendSms(phone) { sent = it }
        TestBackend.waitFor(15_000) { sent != null }
        sent!!.getOrThrow()
        var login: Result<Unit>? = null
        vm.login(phone, TestBackend.lastSmsCode(phone)) { login = it }
        TestBackend.waitFor(15_000) { login != null }
        login!!.getOrThrow()
        val token = UserInfoUtil.getToken()
        // With the access token expired, a successful load that leaves a different token shows the
        // token was refreshed rather than reused.
        backend.expireAccessTokens()
        var records: Result<*>? = null
        vm.loadRecords(refresh = true) { records = it }
        TestBackend.waitFor(15_000) { records != null }
        assertTrue(records!!.isSuccess)
        assertNotEquals(token, UserInfoUtil.getToken())
        // The session ends on the server while the app still holds its token.
        runBlocking { LinfaViewModel.createApi().logout("Bearer ${UserInfoUtil.getToken()}") }
        // An ended session (401000) clears the login; the load's result belongs to it and is dropped.
        vm.loadRecords(refresh = true)
        TestBackend.waitFor(15_000) { !UserInfoUtil.isLogin() }
    }

    @Test
    fun consentFollowsTheServersRevisionsConflictsAndRefusals() {
        // The state lives in a local variable, and the writer always reports success.
        var stored = AcquisitionConsentState()
        val machine = AcquisitionConsentStateMachine({ stored }, { stored = it; true })
        fun reply(status: String, revision: Long, accepted: Boolean, reason: String) =
            AcquisitionConsentSnapshot(status, AcquisitionConsentStateMachine.POLICY_VERSION, revision, accepted, reason)
        // A first grant is chosen only while nothing is confirmed. Until the server accepts it,
        // OAID may be prefetched but nothing is collected.
        assertTrue(machine.chooseInitialGrantIfUnconfirmed() && machine.canPrefetchOaid() && !machine.canCollect())
        machine.accept(reply("GRANTED", 1, true, "ACCEPTED"), stored.pending!!.requestId)
        assertTrue(machine.canCollect())
        assertFalse(machine.chooseInitialGrantIfUnconfirmed())
        machine.choose("WITHDRAWN")
        val first = stored.pending!!.requestId
        // A revision conflict keeps the choice pending at the server's revision (3) under a new
        // request id, so the old reply's id no longer matches.
        machine.accept(reply("GRANTED", 3, false, "REVISION_CONFLICT"), first)
        assertEquals(3L, stored.pending!!.expectedRevision)
        assertNotEquals(first, stored.pending!!.requestId)
        // While a choice is pending, another choice throws.
        assertTrue(runCatching { machine.choose("GRANTED") }.isFailure)
        machine.accept(reply("WITHDRAWN", 4, true, "ACCEPTED"), stored.pending!!.requestId)
        // On acceptance the state takes the server's status and revision, and the pending request
        // is dropped.
        assertEquals(AcquisitionConsentState("WITHDRAWN", AcquisitionConsentStateMachine.POLICY_VERSION, 4, null), stored)
        machine.choose("GRANTED")
        // A conflict whose server status is WITHDRAWN leaves the local status withdrawn and
        // collection off.
        machine.accept(reply("WITHDRAWN", 6, false, "REVISION_CONFLICT"), stored.pending!!.requestId)
        assertEquals("WITHDRAWN", stored.status)
        assertFalse(machine.canCollect())
        // A reply with no request id that reports GRANTED but not accepted does not turn
        // collection on.
        machine.accept(reply("GRANTED", 6, false, "CURRENT"), null)
        assertFalse(machine.canCollect())
    }

    @Test
    fun queuesAreEncryptedAndOnlyRecoverableFailuresAreRetried() = runBlocking {
        val event = QueuedStartupEvent(UUID.randomUUID().toString(), System.currentTimeMillis(), 1, null, "SNOWFLAKE")
        val queue = StartupEventQueue.persisted()
        queue.enqueue(event)
        // Only the first event is kept: an id that is not a UUID and an event created at epoch
        // millisecond 1 are both dropped.
        queue.enqueue(event.copy(eventId = "not-a-uuid"))
        queue.enqueue(event.copy(eventId = UUID.randomUUID().toString(), createdAtMillis = 1))
        assertEquals(listOf(event), queue.snapshot())
        // The stored text has a "1:" prefix and no plain event id, so the queue is not kept in the
        // clear.
        val raw = MMKVUtils.decodeString(MMKVKeys.INSTANCE.getSTARTUP_STATISTICS_QUEUE()).orEmpty()
        assertTrue(raw.startsWith("1:") && event.eventId !in raw)
        queue.clear()

        // 400001 is dropped as permanent, while 401010, 429001, 500000 and a missing code stay for
        // retry. A receipt reason of UNKNOWN_EVENT is permanent, and a missing reason is not.
        assertTrue(BehaviorSubmissionFailurePolicy.isPermanent(400001))
        assertFalse(listOf(401010, 429001, 500000, null).any(BehaviorSubmissionFailurePolicy::isPermanent))
        assertTrue(BehaviorSubmissionReceiptPolicy.isPermanent("UNKNOWN_EVENT"))
        assertFalse(BehaviorSubmissionReceiptPolicy.isPermanent(null))

        val sent = mutableListOf<String>()
        val memory = mutableListOf<QueuedStartupEvent>()
        // Only the third receipt is accepted. waitMillis does nothing, so the retries run back to
        // back.
        val reporter = RuntimeStartupReporter(
            scope = this, queue = StartupEventQueue({ memory.toList() }, { memory.clear(); memory += it; true }, System::currentTimeMillis),
            canRecordSignal = { true }, canCollect = { true }, generation = { 1 },
            currentRuntime = { StartupRuntimeContext("rt", 1) }, collectDigest = { null },
            submit = { _, request -> sent += request.eventId; RuntimeStartupReceipt(accepted = sent.size == 3, eventId = request.eventId) },
            waitMillis = {},
        )
        val id = UUID.randomUUID().toString()
        reporter.onStartupEntered(id)?.join()
        // Every retry carries the same event id, and the queue empties only after acceptance.
        assertEquals(listOf(id, id, id), sent)
        assertTrue(memory.isEmpty())
    }

    @Test
    fun aTimedOutSubmissionOrLookupIsAFailureNotAnEnd() = runBlocking {
        val sent = mutableListOf<String>()
        val startup = mutableListOf<QueuedStartupEvent>()
        val id = UUID.randomUUID().toString()
        RuntimeStartupReporter(
            scope = this, queue = StartupEventQueue({ startup.toList() }, { startup.clear(); startup += it; true }, System::currentTimeMillis),
            canRecordSignal = { true }, canCollect = { true }, generation = { 1 },
            currentRuntime = { StartupRuntimeContext("rt", 1) }, collectDigest = { null },
            submit = { _, request -> sent += request.eventId; if (sent.size == 1) delay(5_000); RuntimeStartupReceipt(true, request.eventId) },
            waitMillis = {}, submissionTimeoutMillis = 50,
        ).onStartupEntered(id)?.join()
        // The first submission hangs for 5 s against a 50 ms timeout. That timeout counts as a
        // failure, so the event is sent again and accepted.
        assertEquals(listOf(id, id), sent)
        assertTrue(startup.isEmpty())

        sent.clear()
        val behavior = mutableListOf<QueuedBehaviorEvent>()
        val reporter = RuntimeBehaviorReporter(
            this, BehaviorEventQueue({ behavior.toList() }, { behavior.clear(); behavior += it }), { true }, { true }, { 1 },
            { StartupRuntimeContext("rt", 1) }, { BehaviorAuthSnapshot(0, null) }, { StatisticsDeviceIdentity("d", "ANDROID_ID") },
            { "v1" }, { _, request, _, _ -> sent += request.eventId; if (sent.size == 1) delay(5_000); RuntimeStartupReceipt(true, request.eventId) },
            submissionTimeoutMillis = 50,
        )
        reporter.record(BehaviorEventType.GUIDE_NEXT_CLICK)
        reporter.record(BehaviorEventType.CASE_TYPE_CLICK)?.join()
        // The timed-out event waits for its retry; the next one is still sent.
        assertEquals(2, sent.distinct().size)
        // The timed-out event stays queued with one attempt recorded, and the accepted one is
        // gone.
        assertEquals(listOf(sent[0] to 1), behavior.map { it.request.eventId to it.attempts })

        val install = HuaweiInstallAttribution("track-42", 1_700_000_000)
        // The identifier source hangs past its 50 ms limit, and the install attribution is still
        // returned.
        val collected = collectIndependentInstallAttribution({ delay(5_000); null }, { install }, identifierTimeoutMillis = 50)
        assertEquals(install, collected?.huaweiInstallAttribution)
    }

    @Test
    fun anSdkIsInitializedOnceWhenTwoThreadsAsk() {
        val gate = SdkInitializationGate()
        val runs = AtomicInteger()
        val entered = CountDownLatch(1)
        // The first caller holds the gate for 300 ms after entering. The second call returns true
        // without running its own block.
        val first = thread { gate.initializeIfNeeded({ true }) { runs.incrementAndGet(); entered.countDown(); Thread.sleep(300); true } }
        entered.await()
        assertTrue(gate.initializeIfNeeded({ true }) { runs.incrementAndGet(); true })
        first.join()
        assertEquals(1, runs.get())
    }

    @Test
    fun attributionNeedsConsentAndImeiOnlyHuaweiOnApi26To28() {
        // IMEI fallback applies only to HUAWEI on API 26 to 28: 27 passes, while 25, 29 and other
        // manufacturers fail.
        assertTrue(ImeiFallbackFlow.eligible(27, "HUAWEI"))
        assertFalse(ImeiFallbackFlow.eligible(29, "HUAWEI") || ImeiFallbackFlow.eligible(25, "HUAWEI"))
        assertFalse(ImeiFallbackFlow.eligible(27, "OFFICIAL"))
        // Privacy agreement plus an initial grant is not enough; collection waits for a runtime
        // snapshot.
        UserInfoUtil.setPrivacyAgreement(true)
        AcquisitionConsentStore.chooseInitialGrantIfUnconfirmed()
        assertFalse(AttributionIdentifierStore.canCollect())
        runBlocking { AppRuntimeRepository.initialize(force = true).getOrThrow() }
        assertTrue(AttributionIdentifierStore.canCollect())
    }

    @Test
    fun aForcedUpdateCannotBeDismissedAndABrokenPolicyFailsTheStart() = runBlocking {
        // With latest code 7 and minimum 6, this build (code 5) is below the minimum, which forces
        // an update.
        backend.publishRelease("2.0.0", 7, 6)
        val policy = AppRuntimeRepository.initialize(force = true).getOrThrow().versionPolicy
        assertEquals(ClientVersionAction.FORCE_UPDATE, policy.action)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ClientVersionGate.apply(activity, policy)
        // The dialog that apply posts appears only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("需要更新后继续使用", shadowOf(dialog).title)
        assertFalse(shadowOf(dialog).isCancelable)
        // The positive button leaves the forced dialog showing.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(dialog.isShowing)
        val forced = RuntimeVersionPolicyPayload("1.0.4", 5, "2.0.0", 7, 6, true, true, "https://download.app.example/android/latest.apk", "FORCE_UPDATE")
        assertEquals(policy, ClientVersionPolicyContract.from(forced, AppIdentity.current))
        // Each single inconsistency fails: a non-HTTPS URL, a missing action, forceUpdate false,
        // and a current code other than 5.
        listOf(forced.copy(downloadUrl = "http://download.app.example/a.apk"), forced.copy(action = null),
            forced.copy(forceUpdate = false), forced.copy(currentVersionCode = 4)).forEach {
            assertTrue(runCatching { ClientVersionPolicyContract.from(it, AppIdentity.current) }.isFailure)
        }
    }
}
