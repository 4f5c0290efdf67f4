/*
 * Pairs an optional auth token with its generation number; known defaults to true.
 */
package com.dorrorex.framework.feature.runtime

data class BehaviorAuthSnapshot(val generation: Long, val token: String?, val known: Boolean = true)
