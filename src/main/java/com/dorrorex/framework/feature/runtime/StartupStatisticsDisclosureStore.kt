/*
 * Stores the startup statistics disclosure choice as JSON through MMKVUtils and routes every
 * choice through a StartupStatisticsDisclosureController. Each choice or revocation draws a number
 * from choices, and accumulateAndGet merges that number into committedChoice only after the
 * controller has taken the choice, so statisticsAccepted reports false while the two counters
 * differ. Revocation takes two calls: prepareRevocation draws the number, and persistRevocation
 * passes it back.
 */
package com.dorrorex.framework.feature.runtime

import com.dorrorex.framework.util.MMKVKeys
import com.dorrorex.framework.util.MMKVUtils
import com.google.gson.Gson
import java.util.concurrent.atomic.AtomicLong

object StartupStatisticsDisclosureStore {
    private val choices = AtomicLong(0)
    private val committedChoice = AtomicLong(0)
    private val gson = Gson()
    @Suppress("UNCHECKED_CAST")
    private val controller = StartupStatisticsDisclosureController(
        StartupSupplierAdapter(1) as () -> StartupStatisticsDisclosure,
        { value: StartupStatisticsDisclosure ->
            val raw = gson.toJson(value)
            // The value is read back after it is written, so the lambda returns false when the
            // stored string does not match the JSON.
            MMKVUtils.encode(MMKVKeys.STARTUP_STATISTICS_DISCLOSURE, raw)
            MMKVUtils.decodeString(MMKVKeys.STARTUP_STATISTICS_DISCLOSURE) == raw
        }
    )

    fun choose(status: String) {
        BehaviorStatistics.consentChange(StatisticsConsentChanges.Source.DISCLOSURE) {
            val value = choices.incrementAndGet()
            controller.choose(status)
            // If controller.choose throws, this line is skipped and choices stays ahead of
            // committedChoice, which keeps statisticsAccepted false.
            committedChoice.accumulateAndGet(value, StartupLongOperatorAdapter(0))
        }
    }
    fun generation(): Long = controller.snapshot().generation
    fun prepareRevocation(): Long = choices.incrementAndGet()
    fun persistRevocation(value: Long) {
        // The check passed to the controller fails once any later choose or prepareRevocation has
        // drawn a newer number, and committedChoice is then left unchanged.
        if (controller.chooseIfCurrent("WITHDRAWN") { choices.get() == value }) committedChoice.accumulateAndGet(value, StartupLongOperatorAdapter(1))
    }
    // A pending choice that has not been committed yet keeps statistics off
    fun statisticsAccepted(): Boolean = choices.get() == committedChoice.get() && controller.statisticsAccepted()
    fun accepted(): Boolean = controller.accepted()
    fun needsConfirmation(basicFinished: Boolean, acquisitionStatus: String): Boolean = controller.needsConfirmation(basicFinished, acquisitionStatus)

    @JvmStatic
    @JvmName("loadDisclosure")
    internal fun loadDisclosure(): StartupStatisticsDisclosure =
        runCatching {
            val value = gson.fromJson(
                MMKVUtils.decodeString(MMKVKeys.STARTUP_STATISTICS_DISCLOSURE),
                StartupStatisticsDisclosure::class.java
            )
                ?: return@runCatching StartupStatisticsDisclosure()
            // A negative generation or an unknown status throws here, so runCatching returns the
            // default disclosure, just as it does for unparsable JSON.
            require(value.generation >= 0L && value.status in setOf("UNCONFIRMED", "ACCEPTED", "DECLINED", "WITHDRAWN"))
            value
        }.getOrDefault(StartupStatisticsDisclosure())

    @JvmStatic
    fun maxOf(first: Long, second: Long): Long = kotlin.comparisons.maxOf(first, second)

    @JvmStatic
    fun max(first: Long, second: Long): Long = kotlin.math.max(first, second)
}
