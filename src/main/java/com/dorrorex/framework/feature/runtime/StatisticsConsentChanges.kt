/*
 * Tracks consent changes that are in progress, holding an immutable State in an AtomicReference.
 * begin adds a fresh id to active, and finish removes it and records or clears a failure for its
 * source. blocked stays true while any change is active or any source has an unresolved failure.
 */
package com.dorrorex.framework.feature.runtime

import java.util.concurrent.atomic.AtomicReference

class StatisticsConsentChanges {
    enum class Source { BASIC, PRIVACY, DISCLOSURE, ACQUISITION }
    data class State(val next: Long = 0L, val active: Set<Long> = emptySet(), val failures: Map<Source, Long> = emptyMap())
    class Token(val id: Long, val source: Source, val failedAtStart: Long?, val mayRecover: Boolean)

    private val state = AtomicReference(State())

    fun blocked(): Boolean = state.get().let { it.active.isNotEmpty() || it.failures.isNotEmpty() }

    /**
     * updateAndGet may rerun this lambda under contention. The token takes its id from the
     * returned state, so next 4 yields id 5.
     */
    fun begin(source: Source, mayRecover: Boolean): Token = state.updateAndGet { value ->
        value.copy(next = value.next + 1, active = value.active + (value.next + 1))
    }.let { value -> Token(value.next, source, value.failures[source], mayRecover) }

    fun finish(token: Token, success: Boolean) {
        state.updateAndGet { value ->
            if (token.id !in value.active) return@updateAndGet value
            val failures = when {
                !success -> value.failures + (token.source to maxOf(token.id, value.failures[token.source] ?: 0L))
                // A success clears the failure only if mayRecover is set and no newer failure was
                // recorded after the token began.
                token.mayRecover && value.failures[token.source] == token.failedAtStart -> value.failures - token.source
                else -> value.failures
            }
            value.copy(active = value.active - token.id, failures = failures)
        }
    }
}
