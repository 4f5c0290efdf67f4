/*
 * Tracks at most one guide request and issues increasing ids. enqueue always replaces any current
 * request with a new PENDING one. markVisible, restorePending and complete act only when their id
 * matches the current request, so calls for a replaced or finished request return null or false.
 * The companion offers helpers that copy a request into another phase.
 */
package com.dorrorex.framework.feature.consult.nativeflow

import com.dorrorex.framework.base.DispatchFunction

class HomeConsultGuideStateMachine(
    request: HomeConsultGuideRequest? = null,
    nextId: Long = (request?.id ?: 0L) + 1L,
) {
    var request: HomeConsultGuideRequest? = request
        private set

    /**
     * Clamps the counter to at least 1, so a zero or negative seed starts at 1.
     */
    private var nextRequestId: Long = maxOf(1L, nextId)

    fun enqueue(target: String, delayMs: Long): HomeConsultGuideRequest {
        // The post-increment issues the current counter value, then advances it for the next call.
        val next = HomeConsultGuideRequest(
            id = nextRequestId++,
            target = target,
            delayMs = delayMs,
            phase = HomeConsultGuidePhase.PENDING,
        )
        request = next
        return next
    }

    @Suppress("UNCHECKED_CAST")
    fun markVisible(requestId: Long): HomeConsultGuideRequest? =
        update(requestId, DispatchFunction(8) as (HomeConsultGuideRequest) -> HomeConsultGuideRequest)

    fun complete(requestId: Long): Boolean {
        val current = request
        // With no current request, null never equals requestId, so the result is false.
        return if (current?.id == requestId) {
            request = null
            true
        } else {
            false
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun restorePending(requestId: Long): HomeConsultGuideRequest? =
        update(requestId, DispatchFunction(9) as (HomeConsultGuideRequest) -> HomeConsultGuideRequest)

    private fun update(
        requestId: Long,
        transform: (HomeConsultGuideRequest) -> HomeConsultGuideRequest,
    ): HomeConsultGuideRequest? {
        // Returns null when there is no request or the id differs; otherwise the transformed copy
        // becomes the current request.
        val current = request ?: return null
        if (current.id != requestId) return null
        return transform(current).also { request = it }
    }

    companion object {
        @JvmStatic
        fun toVisible(request: HomeConsultGuideRequest): HomeConsultGuideRequest = request.copy(phase = HomeConsultGuidePhase.VISIBLE)

        @JvmStatic
        fun toPending(request: HomeConsultGuideRequest): HomeConsultGuideRequest = request.copy(phase = HomeConsultGuidePhase.PENDING)
    }
}
