/*
 * Keeps one consent record behind injected read and write functions and moves it between choices
 * and server confirmations. A call to choose stores the new status at once, together with a
 * pending command that carries the server revision it expects and a request id. The server's reply
 * for that command is passed to accept with the same id, which confirms, refreshes or resolves a
 * conflict. Permission to collect also needs in-memory flags that only accept or the automatic
 * first grant can set, so each process starts unconfirmed. Every public method except
 * statisticsObservation is synchronized and republishes a volatile snapshot that other threads
 * read without the lock.
 */
package com.dorrorex.framework.feature.runtime

import java.util.UUID

/**
 * The write function returns whether storage took the value, and requestId supplies the id for
 * each new pending command.
 */
class AcquisitionConsentStateMachine(
    private val read: () -> AcquisitionConsentState,
    private val write: (AcquisitionConsentState) -> Boolean,
    private val requestId: () -> String = { UUID.randomUUID().toString() }
) {
    // Holds the last record that was read or successfully saved, and is published together with
    // the confirmation flag.
    private var observedState: AcquisitionConsentState? = null

    // 仅在本进程内收到服务端确认后才允许采集
    private var confirmedThisProcess = false
    // Set only after the automatic first grant, and cleared by every later choice, accept or
    // invalidation.
    private var initialGrantThisProcess = false

    companion object {
        const val POLICY_VERSION = "acquisition-20260908-v1"
    }

    // Writes, then reads the record back and compares it. A mismatch throws IllegalStateException
    // before observedState changes.
    private fun save(state: AcquisitionConsentState) {
        if (!write(state) || read() != state) error("授权选择保存失败，请重试。")
        observedState = state
    }

    @Synchronized
    fun state(): AcquisitionConsentState = read().also {
        observedState = it
        publishStatisticsObservation()
    }

    @Synchronized
    fun needsChoice(): Boolean {
        return state().policyVersion != POLICY_VERSION ||
            state().status == "UNCONFIRMED"
    }

    @Synchronized
    fun choose(status: String) {
        // UNCONFIRMED cannot be chosen, and any other value throws IllegalArgumentException.
        require(status in listOf("GRANTED", "DENIED", "WITHDRAWN"))
        val current = state()
        // A pending withdrawal must reach the server before it can be replaced by a grant.
        if (status == "GRANTED" && current.pending?.status == "WITHDRAWN") {
            error("请先联网同步关闭操作。")
        }
        // The status applies locally at once, but the revision stays until the server confirms it.
        // For example, revision 3 and DENIED store DENIED with a pending DENIED command that
        // expects revision 3.
        save(
            AcquisitionConsentState(
                status = status,
                policyVersion = POLICY_VERSION,
                serverRevision = current.serverRevision,
                pending = AcquisitionConsentCommand(
                    status = status,
                    policyVersion = POLICY_VERSION,
                    expectedRevision = current.serverRevision,
                    requestId = requestId()
                )
            )
        )
        // Any new choice disables collection until accept confirms it.
        confirmedThisProcess = false
        initialGrantThisProcess = false
        publishStatisticsObservation()
    }

    @Synchronized
    fun chooseInitialGrantIfUnconfirmed(): Boolean {
        val current = state()
        // Applies only on a true first run: unconfirmed, never synced, and with nothing pending.
        if (current.status != "UNCONFIRMED" ||
            current.serverRevision != 0L ||
            current.pending != null
        ) return false
        choose("GRANTED")
        // Set after choose, because choose clears it.
        initialGrantThisProcess = true
        return true
    }

    // 仅处理与当前待确认请求 ID 匹配的服务端快照
    @Synchronized
    fun accept(snapshot: AcquisitionConsentSnapshot?, expectedRequestId: String?) {
        try {
            val current = state()
            val pending = current.pending
            // With nothing pending, only a null expected id gets past this check.
            if (pending?.requestId != expectedRequestId) return
            // The flags are cleared once the id matches, so a null or invalid snapshot leaves
            // collection off.
            confirmedThisProcess = false
            initialGrantThisProcess = false
            if (snapshot == null || snapshot.revision < 0 || snapshot.policyVersion != POLICY_VERSION) return
            when {
                // Success: pending GRANTED expecting revision 0 plus accepted revision 5 stores
                // revision 5, clears pending and confirms.
                pending != null &&
                    snapshot.accepted &&
                    snapshot.reason in setOf("ACCEPTED", "UNCHANGED") &&
                    snapshot.status == pending.status &&
                    snapshot.revision > 0 -> {
                    save(current.copy(serverRevision = snapshot.revision, pending = null))
                    confirmedThisProcess = current.status == "GRANTED"
                }

                // Plain server read: confirms only matching GRANTED revisions, and adopts a
                // server-side denial or withdrawal locally.
                pending == null && snapshot.reason == "CURRENT" && !snapshot.accepted -> {
                    confirmedThisProcess = current.status == "GRANTED" &&
                        snapshot.status == "GRANTED" &&
                        current.serverRevision == snapshot.revision &&
                        snapshot.revision > 0
                    if (snapshot.status in setOf("DENIED", "WITHDRAWN")) {
                        save(current.copy(status = snapshot.status ?: "", serverRevision = snapshot.revision))
                    }
                }

                // A withdrawal is rebased onto the server revision with a fresh id for retry. Any
                // other conflicted choice is dropped, and the status falls back to DENIED unless
                // the server says WITHDRAWN.
                pending != null && snapshot.reason == "REVISION_CONFLICT" -> {
                    if (pending.status == "WITHDRAWN") {
                        save(
                            current.copy(
                                serverRevision = snapshot.revision,
                                pending = pending.copy(
                                    expectedRevision = snapshot.revision,
                                    requestId = requestId()
                                )
                            )
                        )
                    } else {
                        save(
                            current.copy(
                                status = if (snapshot.status == "WITHDRAWN") {
                                    "WITHDRAWN"
                                } else {
                                    "DENIED"
                                },
                                serverRevision = snapshot.revision,
                                pending = null
                            )
                        )
                    }
                }
            }
        } finally {
            // Runs even after an early return or a failed save.
            publishStatisticsObservation()
        }
    }

    @Synchronized
    fun invalidateConfirmation() {
        confirmedThisProcess = false
        initialGrantThisProcess = false
        publishStatisticsObservation()
    }

    @Synchronized
    fun canCollect(): Boolean {
        // The flag alone is not enough, because the stored record is re-read to catch outside
        // changes.
        if (!confirmedThisProcess) return false
        val current = state()
        return current.status == "GRANTED" &&
            current.policyVersion == POLICY_VERSION &&
            current.serverRevision > 0 &&
            current.pending == null
    }

    @Synchronized
    fun canPrefetchOaid(): Boolean {
        // True only between the automatic first grant and any server answer, while the pending
        // grant still expects revision 0.
        if (!initialGrantThisProcess) return false
        val current = state()
        return current.status == "GRANTED" &&
            current.policyVersion == POLICY_VERSION &&
            current.serverRevision == 0L &&
            current.pending?.status == "GRANTED" &&
            current.pending.expectedRevision == 0L
    }

    private fun publishStatisticsObservation() {
        // The state and flag are replaced as one object, so readers never see a mix of the two.
        statisticsObservation = StatisticsConsentObservation(observedState, confirmedThisProcess)
    }

    // Holds null and false until the first synchronized call publishes.
    @Volatile
    private var statisticsObservation = StatisticsConsentObservation(null, false)

    fun statisticsObservation() = statisticsObservation
}
