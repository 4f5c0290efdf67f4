/*
 * Stores the machine's record as Gson JSON under a single MMKV key, and checks each write by
 * reading it back. Each change runs inside BehaviorStatistics.consentChange, and the follow-up
 * calls sit after or around the machine call, so they run only when a choice succeeds but always
 * after accept. The public collection checks also require the basic privacy agreement and
 * StartupPrivacyConsent. The statistics helpers read only the lock-free published snapshot.
 */
package com.dorrorex.framework.feature.runtime

import com.google.gson.Gson
import com.dorrorex.framework.util.MMKVKeys
import com.dorrorex.framework.util.MMKVUtils
import com.dorrorex.framework.util.UserInfoUtil

/** 采集授权的本地存储：通过 MMKV 持久化，并在状态变化时通知统计与归因模块。 */
object AcquisitionConsentStore {
    private val gson = Gson()

    /**
     * The write succeeds only if the stored string equals the JSON, and the machine then also
     * compares the decoded record.
     */
    private val machine = AcquisitionConsentStateMachine(
        read = { decodeAcquisitionConsentState(MMKVUtils.decodeString(MMKVKeys.ACQUISITION_CONSENT)) },
        write = { state ->
            val content = gson.toJson(state)
            MMKVUtils.encode(MMKVKeys.ACQUISITION_CONSENT, content)
            MMKVUtils.decodeString(MMKVKeys.ACQUISITION_CONSENT) == content
        }
    )

    fun state(): AcquisitionConsentState = machine.state()
    fun needsChoice(): Boolean = machine.needsChoice()

    fun choose(status: String) {
        BehaviorStatistics.consentChange(StatisticsConsentChanges.Source.ACQUISITION) {
            // If this throws, neither notification below runs.
            machine.choose(status)
            // Called for every choice, grants included.
            AttributionIdentifierStore.onPrivacyRevoked()
            if (status in setOf(
                    "DENIED",
                    "WITHDRAWN"
                )
            ) {
                StartupStatistics.onConsentRevoked()
            }
        }
    }

    fun chooseInitialGrantIfUnconfirmed() {
        BehaviorStatistics.consentChange(StatisticsConsentChanges.Source.ACQUISITION) {
            // Notifies only if the automatic grant was actually written.
            if (machine.chooseInitialGrantIfUnconfirmed()) {
                AttributionIdentifierStore.onPrivacyRevoked()
            }
        }
    }

    fun accept(snapshot: AcquisitionConsentSnapshot?, expectedRequestId: String?) {
        BehaviorStatistics.consentChange(StatisticsConsentChanges.Source.ACQUISITION, false, false) {
            // Captures the gates before accept so the finally block can compare them afterwards.
            val previousCanCollect = canCollect()
            val previousCanPrefetch = canPrefetchOaid()
            val previousRevision = state().serverRevision
            try {
                machine.accept(snapshot, expectedRequestId)
            } finally {
                if (state().status in setOf(
                        "DENIED",
                        "WITHDRAWN"
                    )
                ) {
                    // Fires whenever the resulting status is DENIED or WITHDRAWN, even if it was
                    // already so.
                    StartupStatistics.onConsentRevoked()
                }
                // Revokes if collection was lost or its revision changed, or if prefetch ended
                // without collection taking over. A successful first confirmation moves from
                // prefetch to collect, so it does not revoke.
                if (previousCanCollect && (!canCollect() || previousRevision != state().serverRevision) ||
                    previousCanPrefetch && !canPrefetchOaid() && !canCollect()
                ) {
                    AttributionIdentifierStore.onPrivacyRevoked()
                }
            }
        }
    }

    fun canCollect(): Boolean {
        // Short-circuits, so the machine is not consulted without the privacy agreement.
        return UserInfoUtil.getPrivacyAgreement() &&
            StartupPrivacyConsent.permitsAcquisition() &&
            machine.canCollect()
    }

    fun canPrefetchOaid(): Boolean {
        return UserInfoUtil.getPrivacyAgreement() &&
            StartupPrivacyConsent.permitsAcquisition() &&
            machine.canPrefetchOaid()
    }

    fun invalidateConfirmation() {
        BehaviorStatistics.consentChange(StatisticsConsentChanges.Source.ACQUISITION, invalidate = false) {
            machine.invalidateConfirmation()
            AttributionIdentifierStore.onPrivacyRevoked()
        }
    }

    fun diagnosticGateReason(): OaidGateReason =
        runCatching {
            // Uses the raw machine checks so that diagnoseOaidGate ranks the outer gates itself.
            // Attribution is asked only when collection is possible, and any exception maps to
            // UNKNOWN.
            val state = machine.state()
            val canCollect = machine.canCollect()
            val canPrefetchOaid = machine.canPrefetchOaid()
            diagnoseOaidGate(
                privacyAgreed = UserInfoUtil.getPrivacyAgreement(),
                localRecordAvailable = StartupPrivacyConsent.permitsAcquisition(),
                state = state,
                canCollect = canCollect,
                canPrefetchOaid = canPrefetchOaid,
                attributionCanCollect = if (canCollect) AttributionIdentifierStore.canCollect() else true
            )
        }.getOrDefault(OaidGateReason.UNKNOWN)

    fun confirmedRevision(): Long =
        if (canCollect()) state().serverRevision else 0L

    fun statisticsCanCollect(): Boolean {
        val observation = machine.statisticsObservation()
        val current = observation.state
        // Mirrors machine.canCollect on the published snapshot without a lock or storage read, so
        // it may lag storage and ignores the outer privacy gates.
        return observation.confirmed &&
            current != null &&
            current.status == "GRANTED" &&
            current.policyVersion == AcquisitionConsentStateMachine.POLICY_VERSION &&
            current.serverRevision > 0 &&
            current.pending == null
    }

    fun statisticsState(): AcquisitionConsentState? = machine.statisticsObservation().state
}
