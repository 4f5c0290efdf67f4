package com.dorrorex.framework.feature.runtime

import com.dorrorex.framework.util.MMKVKeys
import com.dorrorex.framework.util.MMKVUtils
import m3.m_2
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.max

/**
 * Choice counters let a revocation or choice that finished later not be undone by an earlier one;
 * statistics stay off while any choice is pending.
 */
object StartupStatisticsDisclosureStore {
    private val choices = AtomicLong(0)
    private val committedChoice = AtomicLong(0)
    private val gson = m_2()
    private val controller = StartupStatisticsDisclosureController(
        {
            runCatching {
                val value = gson.b(
                    MMKVUtils.decodeString(MMKVKeys.STARTUP_STATISTICS_DISCLOSURE),
                    StartupStatisticsDisclosure::class.java
                )
                    ?: return@runCatching StartupStatisticsDisclosure()
                // Stored values with a negative generation or an unknown status fall back to a
                // fresh default instead of being trusted.
                require(value.generation >= 0L && value.status in setOf("UNCONFIRMED", "ACCEPTED", "DECLINED", "WITHDRAWN"))
                value
            }.getOrDefault(StartupStatisticsDisclosure())
        },
        { value: StartupStatisticsDisclosure ->
            val raw = gson.e(value)
            MMKVUtils.encode(MMKVKeys.STARTUP_STATISTICS_DISCLOSURE, raw)
            // The write counts as successful only if reading it back returns the same text.
            MMKVUtils.decodeString(MMKVKeys.STARTUP_STATISTICS_DISCLOSURE) == raw
        }
    )

    fun choose(status: String) {
        BehaviorStatistics.consentChange(StatisticsConsentChanges.Source.DISCLOSURE) {
            val value = choices.incrementAndGet()
            controller.choose(status)
            // Max keeps the committed counter from moving backwards when choices finish out of
            // order.
            committedChoice.accumulateAndGet(value) { a, b -> max(a, b) }
        }
    }
    fun generation(): Long = controller.snapshot().generation
    fun prepareRevocation(): Long = choices.incrementAndGet()
    fun persistRevocation(value: Long) {
        // Withdrawal is persisted only if no newer choice or revocation started after
        // prepareRevocation.
        if (controller.chooseIfCurrent("WITHDRAWN") { choices.get() == value }) committedChoice.accumulateAndGet(value) { a, b -> max(a, b) }
    }
    // A pending choice that has not been committed yet keeps statistics off
    fun statisticsAccepted(): Boolean = choices.get() == committedChoice.get() && controller.statisticsAccepted()
    fun accepted(): Boolean = controller.accepted()
    fun needsConfirmation(basicFinished: Boolean, acquisitionStatus: String): Boolean = controller.needsConfirmation(basicFinished, acquisitionStatus)
}
