/*
 * Gives each write kind one request id that survives retries, so sending the same context and text
 * again reuses the id instead of minting a new one. claim normalizes the input, then either
 * returns the pending id as a retry or issues an id and records it as pending. complete clears
 * that entry only for the matching id. Callers are expected to pass the id returned by claim to
 * complete.
 */
package com.dorrorex.framework.feature.consult.nativeflow

import com.dorrorex.framework.util.RequestIds

class NativeConsultRequestIdTracker(
    private val createRequestId: (String) -> String = { prefix -> RequestIds.createScoped(prefix) }
) {
    data class PendingRequest(
        val context: String,
        val normalizedText: String,
        val requestId: String
    )

    // Holds at most one entry per kind, so a claim with different text overwrites the earlier
    // entry and that id can no longer be completed.
    private val pending = mutableMapOf<NativeConsultWriteKind, PendingRequest>()

    fun claim(
        kind: NativeConsultWriteKind,
        context: String?,
        text: String,
        preferredRequestId: String? = null
    ): NativeConsultRequestClaim {
        /**
         * Null and blank contexts both normalize to the same value, so they match each other.
         */
        val normalizedContext = (context ?: "").trim()
        /**
         * Example: "  Hello\n   world " becomes "Hello world", so changes in whitespace alone
         * still count as a retry.
         */
        val normalizedText = text.trim().replace("\\s+".toRegex(), " ")
        /**
         * Same context and text as the pending write returns its id with isRetry = true and leaves
         * the entry unchanged.
         */
        pending[kind]?.takeIf {
            it.context == normalizedContext && it.normalizedText == normalizedText
        }?.let { return NativeConsultRequestClaim(it.requestId, isRetry = true) }

        // A preferred id is only used when nothing of this kind is pending yet.
        val requestId = if (pending[kind] == null) {
            preferredRequestId?.trim()?.takeIf { it.isNotBlank() }
                ?: createRequestId(kind.requestIdPrefix)
        } else {
            // Replacing a different pending write always mints a fresh id.
            createRequestId(kind.requestIdPrefix)
        }

        pending[kind] = PendingRequest(
            context = normalizedContext,
            normalizedText = normalizedText,
            requestId = requestId
        )
        return NativeConsultRequestClaim(requestId, isRetry = false)
    }

    fun complete(kind: NativeConsultWriteKind, requestId: String) {
        // A stale or replaced id is ignored, so a late completion cannot clear a newer pending
        // write.
        if (pending[kind]?.requestId == requestId) {
            pending.remove(kind)
        }
    }
}
