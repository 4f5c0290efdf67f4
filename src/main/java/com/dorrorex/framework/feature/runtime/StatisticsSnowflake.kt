package com.dorrorex.framework.feature.runtime

import java.security.SecureRandom

/**
 * Snowflake ids: 41 bits of milliseconds since 2020-01-01, 10 random node bits drawn once, 12 bits
 * of sequence within the same millisecond. Strictly increasing within one instance.
 */
open class StatisticsSnowflake(
    private val nowMillis: () -> Long = System::currentTimeMillis,
    private val node: Long = SecureRandom().nextInt(1 shl 10).toLong(),
) {
    private var lastMillis = -1L
    private var sequence = 0L

    @Synchronized
    open fun next(): Long {
        // If the clock steps back, lastMillis is kept, so ids still increase.
        var now = maxOf(nowMillis(), lastMillis)
        if (now == lastMillis) {
            sequence = (sequence + 1) and 0xfff
            // Sequence exhausted within this millisecond: borrow the next one.
            if (sequence == 0L) now = lastMillis + 1
        } else {
            sequence = 0L
        }
        lastMillis = now
        // For example, 1000 ms past EPOCH with node 5 and sequence 3 gives 4_194_304_000 + 20_480
        // + 3 = 4_194_324_483.
        return ((now - EPOCH) shl 22) or (node shl 12) or sequence
    }

    private companion object {
        const val EPOCH = 1_577_836_800_000L
    }
}
