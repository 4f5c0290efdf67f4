/*
 * Accepts each request id once, remembering only the most recent ids up to a fixed capacity.
 */
package com.dorrorex.framework.feature.runtime

internal class BridgeReplayGuard(private val capacity: Int = 128) {
    private val requestIds = LinkedHashSet<String>()

    @Synchronized
    fun accept(requestId: String): Boolean {
        // A repeated id is rejected without moving it to the newest position.
        if (!requestIds.add(requestId)) return false
        // LinkedHashSet keeps insertion order, so first() is the oldest id; with capacity 128, the
        // 129th distinct id evicts the earliest.
        if (requestIds.size > capacity) {
            requestIds.remove(requestIds.first())
        }
        return true
    }

    @Synchronized
    fun clear() {
        requestIds.clear()
    }
}
