/*
 * Syncs acquisition consent with the server under a lock. If nothing is pending it fetches the
 * server state; otherwise it sends the pending command. It then requires an empty queue and
 * initializes the runtime when collection is allowed.
 */
package com.dorrorex.framework.feature.runtime

import com.dorrorex.framework.net.RetrofitClient
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object AcquisitionConsentRepository {
    /**
     * Keeps concurrent synchronize calls from interleaving reads and sends of the pending command.
     */
    private val mutex = Mutex()
    private val api by lazy { RetrofitClient.instance.create(RuntimeApi::class.java) }

    suspend fun synchronize(): Result<Unit> = runtimeResult {
        mutex.withLock {
            val token = AppRuntimeRepository.requireRuntimeToken()
            if (AcquisitionConsentStore.state().pending == null) {
                val accepted = api.acquisitionConsent(token).requireRuntimeData()
                AcquisitionConsentStore.accept(accepted, null)
            } else {
                var pending = AcquisitionConsentStore.state().pending
                var attempts = 0
                // A withdrawal that hits a revision conflict is sent again with the refreshed pending command.
                while (pending != null && attempts < 2) {
                    val response = api.updateAcquisitionConsent(token, pending).requireRuntimeData()
                    AcquisitionConsentStore.accept(response, pending.requestId)
                    // Only a WITHDRAWN command answered with REVISION_CONFLICT is retried, so at
                    // most two updates are sent.
                    if (response.reason != "REVISION_CONFLICT" || pending.status != "WITHDRAWN") break
                    attempts += 1
                    pending = AcquisitionConsentStore.state().pending
                }
            }
            // A command still pending after sending makes the sync fail instead of succeed.
            check(AcquisitionConsentStore.state().pending == null) { "本机选择已保存，服务端待同步。" }
            // Initialization runs only after a completed sync permitting collection.
            if (AcquisitionConsentStore.canCollect()) {
                AppRuntimeRepository.initialize(true).getOrThrow()
            }
        }
    }
}
