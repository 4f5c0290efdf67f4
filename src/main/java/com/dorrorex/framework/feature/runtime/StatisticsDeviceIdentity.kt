/*
 * Pairs an identity string with its type, such as ANDROID_ID or SNOWFLAKE.
 */
package com.dorrorex.framework.feature.runtime

data class StatisticsDeviceIdentity(
    val digest: String,
    val type: String
)
