/*
 * Resolves one attribution identifier: the OAID chain runs first, consent is checked once it
 * finishes, and an IMEI fallback is tried only when no OAID came back. Both steps share
 * AttributionIdentifierStore's consent and revision accessors.
 */
package com.dorrorex.framework.feature.runtime

import android.content.Context
import android.os.Build
import com.dorrorex.framework.config.DistributionChannelProvider

class OaidAttributionIdentifierProvider : AttributionIdentifierProvider {
    override suspend fun collect(context: Context): RuntimeAttributionIdentifiers? {
        val outcome = collectOutcome(context)
        // Consent is checked after the suspending collection, so consent withdrawn during it
        // yields null instead of an identifier.
        if (!AttributionIdentifierStore.canCollect()) {
            return null
        }
        outcome.oaid?.let { oaid ->
            return RuntimeAttributionIdentifiers(oaid = oaid)
        }
        // No OAID: fall back to the IMEI when it may be submitted and none is cached yet
        if (!AndroidImeiAccess.canSubmit(context) || AttributionIdentifierStore.hasCachedImeiFallback()) {
            return null
        }
        // The flow's collect gets a lambda that always returns false, and any result is wrapped as
        // imeiMd5.
        return ImeiFallbackFlow(
            sdkInt = Build.VERSION.SDK_INT,
            channel = DistributionChannelProvider.resolve(context),
            consent = AttributionIdentifierStore::canCollect,
            generation = AttributionIdentifierStore::privacyRevision,
            decision = ImeiPurposeDecisionStore,
            hasPermission = { AndroidImeiAccess.hasPermission(context) },
            readImei = { AndroidImeiAccess.read(context) }
        ).collect(outcome) { false }?.let { imeiFallback ->
            RuntimeAttributionIdentifiers(imeiMd5 = imeiFallback)
        }
    }

    override suspend fun collectOutcome(context: Context): OaidCollectionResult {
        // The MSA provider is tried as primary, with the Umeng SDK as fallback.
        return OaidProviderChain(
            allowed = AttributionIdentifierStore::canCollect,
            generation = AttributionIdentifierStore::privacyRevision,
            primary = { MsaAttributionIdentifierProvider().collectOutcome(context) },
            fallback = UmengOaidSdk::collectOutcome
        ).collectOutcome()
    }
}
