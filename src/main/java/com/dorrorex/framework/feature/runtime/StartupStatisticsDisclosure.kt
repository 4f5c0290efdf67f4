package com.dorrorex.framework.feature.runtime

/**
 * The defaults mean an unconfirmed disclosure at generation 0. The controller also returns this
 * value when its lock is busy and nothing was observed yet.
 */
internal data class StartupStatisticsDisclosure(
    val version: String = "",
    val status: String = "UNCONFIRMED",
    val generation: Long = 0
)
