package com.dorrorex.framework.feature.runtime

import java.time.Instant

/**
 * Server-aligned event times: bootstrap's serverTime is taken as the midpoint of the request, tied to
 * elapsed realtime, so later clicks get server time plus elapsed time since then. Until a server time
 * was accepted, the device wall clock is used.
 */
class BehaviorStatisticsClock {
    private class Anchor(val serverMillis: Long, val elapsed: Long)

    @Volatile
    private var anchor: Anchor? = null

    fun accept(serverTime: String?, requestStartElapsed: Long, responseReceivedElapsed: Long) {
        // A null or non-ISO-8601 serverTime, or a response before the request, throws and leaves
        // the previous anchor in place.
        val serverMillis = Instant.parse(requireNotNull(serverTime)).toEpochMilli()
        require(responseReceivedElapsed >= requestStartElapsed)
        // For example, a request start of 1000 and a response at 1400 tie serverTime to elapsed
        // 1200.
        anchor = Anchor(serverMillis, requestStartElapsed + (responseReceivedElapsed - requestStartElapsed) / 2)
    }

    fun occurredAt(elapsed: Long, wall: Long): Long {
        val current = anchor ?: return wall
        // Once anchored, wall is ignored; elapsed 1500 against anchor 1200 gives serverMillis +
        // 300.
        return current.serverMillis + (elapsed - current.elapsed)
    }
}
