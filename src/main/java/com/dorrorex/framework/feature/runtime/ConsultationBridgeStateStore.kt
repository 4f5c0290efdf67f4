/*
 * Saves one ConsultationBridgeState as JSON under a single MMKV key and normalizes it on both
 * write and read, so only contract-valid values come back out. A saved value that cannot be parsed
 * or normalized is erased when read. Clearing also resets the home-guide display count kept by
 * ConsultationHomeGuideStateStore.
 */
package com.dorrorex.framework.feature.runtime

import com.google.gson.Gson
import com.dorrorex.framework.util.MMKVKeys
import com.dorrorex.framework.util.MMKVUtils

object ConsultationBridgeStateStore {
    private val gson = Gson()

    fun read(): ConsultationBridgeState? {
        // A missing or blank entry returns null without clearing anything.
        val raw = MMKVUtils.decodeString(MMKVKeys.CONSULTATION_BRIDGE_STATE)
            ?.takeIf { it.isNotBlank() }
            ?: return null
        val state = runCatching {
            gson.fromJson(raw, ConsultationBridgeState::class.java)
        }.getOrNull() ?: return clearAndReturnNull()
        return ConsultationBridgeStateContract.normalize(
            consultationId = state.consultationId,
            hasDraft = state.hasDraft,
            leadCompleted = state.leadCompleted,
            paymentStatus = state.paymentStatus,
            lawyerStatus = state.lawyerStatus,
        ) ?: clearAndReturnNull()
    }

    fun write(state: ConsultationBridgeState) {
        // An invalid state is dropped without any signal, and whatever was saved before stays in
        // place.
        val normalized = ConsultationBridgeStateContract.normalize(
            consultationId = state.consultationId,
            hasDraft = state.hasDraft,
            leadCompleted = state.leadCompleted,
            paymentStatus = state.paymentStatus,
            lawyerStatus = state.lawyerStatus,
        ) ?: return
        MMKVUtils.encode(MMKVKeys.CONSULTATION_BRIDGE_STATE, gson.toJson(normalized))
    }

    fun clear() {
        MMKVUtils.remove(MMKVKeys.CONSULTATION_BRIDGE_STATE)
        ConsultationHomeGuideStateStore.clear()
    }

    private fun clearAndReturnNull(): ConsultationBridgeState? {
        clear()
        return null
    }
}
