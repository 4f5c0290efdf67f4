/*
 * Wraps an atomic counter: advance increments and returns the new value, while snapshot reads it
 * unchanged.
 */
package com.dorrorex.framework.feature.consult

import java.util.concurrent.atomic.AtomicLong

internal class SessionGenerationTracker(initial: Long = 0L) {
    private val generation = AtomicLong(initial)

    fun advance(): Long = generation.incrementAndGet()

    fun snapshot(): Long = generation.get()
}
