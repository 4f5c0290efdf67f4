/*
 * Collects one attribution identifier. It prefers the OAID from the MSA SDK and falls back to a
 * hashed IMEI only when no OAID is returned. collect first runs collectOutcome, then checks
 * consent and the privacy revision again, so a consent change during the suspended request throws
 * the result away.
 */
package com.dorrorex.framework.feature.runtime

import android.content.Context
import android.os.Build
import com.dorrorex.framework.config.DistributionChannelProvider

class MsaAttributionIdentifierProvider : AttributionIdentifierProvider {

    override suspend fun collect(context: Context): RuntimeAttributionIdentifiers? {
        // Taken before the suspending request so that a revision bump while it runs makes the
        // result stale.
        val collectionRevision = AttributionIdentifierStore.privacyRevision()
        val oaidResult = collectOutcome(context)
        if (
            !AttributionIdentifierStore.canCollect() ||
            AttributionIdentifierStore.privacyRevision() != collectionRevision
        ) return null
        val oaid = oaidResult.oaid
        if (oaid != null) {
            return RuntimeAttributionIdentifiers(oaid = oaid)
        }
        // The IMEI path is skipped when submission isn't allowed or a fallback is already cached,
        // so the IMEI is never read twice.
        if (!AndroidImeiAccess.canSubmit(context) || AttributionIdentifierStore.hasCachedImeiFallback()) return null
        // Consent, revision, permission and reading are passed as lambdas, so the flow checks live
        // state each time it uses them rather than values taken now.
        val collector = ImeiFallbackFlow(
            sdkInt = Build.VERSION.SDK_INT,
            channel = DistributionChannelProvider.resolve(context),
            consent = AttributionIdentifierStore::canCollect,
            generation = AttributionIdentifierStore::privacyRevision,
            decision = ImeiPurposeDecisionStore,
            hasPermission = { AndroidImeiAccess.hasPermission(context) },
            readImei = { AndroidImeiAccess.read(context) },
        )
        // The trailing lambda always answers false. A null from the flow becomes a null result.
        return collector.collect(oaidResult) { false }?.let { imei ->
            RuntimeAttributionIdentifiers(imeiMd5 = imei)
        }
    }

    override suspend fun collectOutcome(context: Context): OaidCollectionResult {
        if (!AttributionIdentifierStore.canCollect()) {
            AcquisitionOaidDiagnostics.event(
                AcquisitionOaidDiagnostics.currentTrace(),
                OaidStage.MSA_REQUEST,
                OaidStatus.CONSENT_BLOCKED,
                reason = AcquisitionConsentStore.diagnosticGateReason(),
            )
            return OaidCollectionResult(status = OaidStatus.CONSENT_BLOCKED)
        }
        val revision = AttributionIdentifierStore.privacyRevision()
        val appContext = context.applicationContext
        val outcome = OaidCallbackCollector().collectOutcome(
            true,
            AttributionIdentifierStore::canCollect,
            // Reads the MSA certificate bundled in assets as "<package>.cert.pem".
            {
                appContext.assets.open("${appContext.packageName}.cert.pem").bufferedReader().use { it.readText() }
            },
            AndroidMsaSdk(appContext, AcquisitionOaidDiagnostics.currentTrace()),
        )
        // The tracking status is stored against the revision taken before the request, not the
        // current one.
        AttributionIdentifierStore.recordTrackingStatus(outcome.tracking, revision)
        return outcome
    }

}
