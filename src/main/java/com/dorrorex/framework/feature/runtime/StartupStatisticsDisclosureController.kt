/*
 * Holds the user's statistics-disclosure choice in storage reached through the read and write
 * functions, guarded by one ReentrantLock. choose writes a record with the current VERSION and the
 * next generation, then reads it back to confirm it. snapshot reads the stored record and caches
 * it in observed, falling back to that cache when the lock is busy.
 */
package com.dorrorex.framework.feature.runtime

import java.util.concurrent.locks.ReentrantLock

import kotlin.concurrent.withLock

internal class StartupStatisticsDisclosureController(
    private val read: () -> StartupStatisticsDisclosure,
    private val write: (StartupStatisticsDisclosure) -> Boolean
) {
    private val lock = ReentrantLock()
    /**
     * choose sets this flag before saving and clears it only on success. After a busy lock or a
     * failed save it stays set, so both acceptance checks return false until a later choose
     * succeeds.
     */
    @Volatile private var blocked = false
    @Volatile private var observed: StartupStatisticsDisclosure? = null
    fun accepted(): Boolean =
        !blocked &&
            snapshot().run {
                version == VERSION && status == "ACCEPTED"
            }
    /**
     * Reads only the cached value and never touches storage, so it is false until some snapshot or
     * choose has run.
     */
    fun statisticsAccepted(): Boolean =
        !blocked && observed.let { it != null && it.version == VERSION && it.status == "ACCEPTED" }
    fun needsConfirmation(granted: Boolean, acquisitionStatus: String): Boolean {
        if (!granted || acquisitionStatus != "GRANTED") return false
        val snapshot = snapshot()
        // Example: a stored record with LEGACY_VERSION and ACCEPTED needs confirmation because its
        // version differs, while DECLINED or WITHDRAWN never does.
        return snapshot.status !in setOf("DECLINED", "WITHDRAWN") &&
            (snapshot.version != VERSION || snapshot.status == "UNCONFIRMED")
    }

    fun choose(status: String) {
        require(status in setOf("ACCEPTED", "DECLINED", "WITHDRAWN"))
        blocked = true
        if (!lock.tryLock()) throw IllegalStateException("启动统计选择保存繁忙，请重试。")
        try {
            val next = StartupStatisticsDisclosure(
                VERSION,
                status,
                snapshot().generation + 1
            )
            // Data-class equality checks that the reread record matches every field that was
            // written.
            if (write(next) != true || read() != next) {
                throw IllegalStateException("启动统计选择保存失败。")
            }
            observed = next
            blocked = false
        } finally {
            lock.unlock()
        }
    }
    fun chooseIfCurrent(status: String, current: () -> Boolean): Boolean {
        lock.withLock {
            if (!current()) return false
            // choose's tryLock succeeds here because ReentrantLock lets the thread already holding
            // it take it again.
            choose(status)
            return true
        }
    }
    fun snapshot(): StartupStatisticsDisclosure {
        // A busy lock yields the last observed value, or the unconfirmed default before any,
        // instead of blocking.
        if (!lock.tryLock()) return observed ?: StartupStatisticsDisclosure()
        return try {
            read().also { observed = it }
        } finally {
            lock.unlock()
        }
    }
    companion object {
        const val LEGACY_VERSION = "startup-statistics-20260912-v1"
        const val VERSION = "behavior-statistics-20260914-v1"
    }
}
