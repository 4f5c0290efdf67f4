package com.dorrorex.framework.feature.runtime

import android.app.Activity
import android.app.AlertDialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import com.dorrorex.framework.LfzxApplication
import com.dorrorex.framework.TestBackend
import keystore.AndroidKeyStoreStandIn
import com.dorrorex.framework.config.AppIdentity
import com.dorrorex.framework.util.UserInfoUtil
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@Config(application = LfzxApplication::class)
class RuntimeJobsTest {
    /**
     * A getter, so every use points the app at this sandbox's server again.
     */
    private val backend get() = TestBackend.server

    @Before
    fun setUp() {
        AndroidKeyStoreStandIn.install()
        // Reading the backend starts it and sets the address before any test body runs.
        backend
    }

    /**
     * Publishes the default release again after each test, because the update test publishes a
     * newer one.
     */
    @After
    fun defaultRelease() = backend.publishRelease("1.0.4", 5, 1)

    /** The start as the splash runs it: privacy agreed, acquisition granted, statistics accepted, runtime up. */
    private fun startWithConsents() = runBlocking {
        // Local choices come first, then runtime initialization, then the consent sync, as at
        // start-up.
        UserInfoUtil.setPrivacyAgreement(true)
        AcquisitionConsentStore.chooseInitialGrantIfUnconfirmed()
        StartupStatisticsDisclosureStore.choose("ACCEPTED")
        AppRuntimeRepository.initialize(force = true).getOrThrow()
        AcquisitionConsentRepository.synchronize().getOrThrow()
    }

    @Test
    fun initializeBootstrapsAndLoadsTheServersConfig() = runBlocking {
        val snapshot = AppRuntimeRepository.initialize(force = true).getOrThrow()
        assertEquals(AppIdentity.current.appCode, snapshot.appCode)
        assertEquals("https://h5.local.test", snapshot.h5AllowedOrigin)
        assertEquals(ClientVersionAction.ALLOW, snapshot.versionPolicy.action)
        assertTrue(snapshot.config.legalDocuments.any { it.type == "PRIVACY_POLICY" })
    }

    @Test
    fun aConsentChoiceIsKeptInStepWithTheServersRevision() = runBlocking {
        startWithConsents()
        // A positive revision after the sync means the grant reached the server and collection is
        // allowed.
        val granted = AcquisitionConsentStore.state().serverRevision
        assertTrue(granted > 0 && AcquisitionConsentStore.canCollect())
        // A choice made again on the legal page is sent with the revision it saw and confirmed unchanged.
        AcquisitionConsentStore.choose("GRANTED")
        // A new local choice blocks collection until it is synced.
        assertFalse(AcquisitionConsentStore.canCollect())
        AcquisitionConsentRepository.synchronize().getOrThrow()
        // After the sync: GRANTED, the current policy version, the same revision, and null in the
        // last field.
        assertEquals(AcquisitionConsentState("GRANTED", AcquisitionConsentStateMachine.POLICY_VERSION, granted, null),
            AcquisitionConsentStore.state())
        assertTrue(AcquisitionConsentStore.canCollect())
    }

    @Test
    fun aStartupIsReportedFromTheQueue() {
        startWithConsents()
        val eventId = UUID.randomUUID().toString()
        StartupStatistics.onStartupEntered(eventId)
        // Delivery runs in the background; the second wait checks that the persisted queue empties
        // once the event is sent.
        TestBackend.waitFor(15_000) { eventId in backend.startupEventIds() }
        TestBackend.waitFor(15_000) { StartupEventQueue.persisted().snapshot().isEmpty() }
    }

    @Test
    fun aClickIsRecordedAndSent() {
        startWithConsents()
        BehaviorStatistics.record(BehaviorEventType.GUIDE_NEXT_CLICK)
        BehaviorStatistics.requestRefresh()
        TestBackend.waitFor(15_000) { "GUIDE_NEXT_CLICK" in backend.behaviorEventTypes() }
    }

    @Test
    fun theHuaweiInstallReferrerIsPostedAsAttribution() {
        // Registered under the AppGallery authority before the start, so the referrer lookup finds
        // this provider.
        Robolectric.setupContentProvider(AppGalleryStandIn::class.java, "com.huawei.appmarket.commondata")
        startWithConsents()
        // The next start: a new process bootstraps with the consents already in step. (On the first, a report may
        // meet the consent sync's re-bootstrap without a runtime token and then wait out its retry interval.)
        AppRuntimeRepository.onAttributionPrivacyRevoked()
        runBlocking { AppRuntimeRepository.initialize(force = true).getOrThrow() }
        // "track-42" comes from the provider's single row.
        TestBackend.waitFor(15_000) { backend.attributions().any { "track-42" in it } }
    }

    @Test
    fun theUpdatePolicyShowsTheGateOnAnActivity() = runBlocking {
        // A newer release than the app's makes an optional update.
        backend.publishRelease("1.0.5", 6, 1)
        val policy = AppRuntimeRepository.initialize(force = true).getOrThrow().versionPolicy
        assertEquals(ClientVersionAction.OPTIONAL_UPDATE, policy.action)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ClientVersionGate.apply(activity, policy)
        // Idling lets the gate's dialog show before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("发现新版本", shadowOf(dialog).title)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The positive button opens the policy's download URL with ACTION_VIEW and dismisses the
        // dialog.
        val download = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, download.action)
        assertEquals(policy.downloadUrl, download.dataString)
        assertFalse(dialog.isShowing)
        // After a reset, applying the same policy again shows no second dialog.
        ShadowAlertDialog.reset()
        ClientVersionGate.apply(activity, policy)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    /** Stands in for Huawei AppGallery's install-referrer provider: one row, track id in column 4. */
    class AppGalleryStandIn : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
            MatrixCursor(arrayOf("package", "referrer", "clickTime", "installTime", "trackId")).apply {
                // The package comes from the first selection argument; clickTime is in seconds, 60
                // before now.
                addRow(arrayOf(a?.firstOrNull(), "", (System.currentTimeMillis() / 1000 - 60).toString(), "", "track-42"))
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }
}
