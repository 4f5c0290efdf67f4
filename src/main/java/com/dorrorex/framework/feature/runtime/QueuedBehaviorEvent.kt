/*
 * Pairs a behavior event request with its creation time, auth digest and generation, attempt count
 * and next attempt time.
 */
package com.dorrorex.framework.feature.runtime

data class QueuedBehaviorEvent(
    val request: BehaviorEventRequest,
    val createdAtMillis: Long,
    val authDigest: String?,
    val authGeneration: Long? = null,
    val attempts: Int = 0,
    val nextAttemptAtMillis: Long = 0
)
