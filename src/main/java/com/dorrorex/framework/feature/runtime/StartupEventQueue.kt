/*
 * Keeps startup statistics events in a list persisted through injected read and write functions,
 * and cleans the list on every access. snapshot reads, filters and deduplicates the events, and
 * rewrites storage when anything was dropped. enqueue and remove build on snapshot, and all public
 * methods synchronize on the instance. persisted connects the queue to
 * StartupQueueEncryptedStorage through Gson JSON.
 */
package com.dorrorex.framework.feature.runtime

import com.google.gson.Gson
import java.util.UUID

/**
 * 启动统计事件的本地持久化队列；读取时过滤无效、过期和重复的事件。
 */
class StartupEventQueue internal constructor(
    private val read: () -> List<QueuedStartupEvent>,
    private val write: (List<QueuedStartupEvent>) -> Boolean,
    private val nowMillis: () -> Long
) {
    @Synchronized fun snapshot(): List<QueuedStartupEvent> {
        val current = read()
        val now = nowMillis()
        val snapshot = current.filter {
            // An event is kept only if its id is a canonical UUID string, consentRevision is
            // positive, and any digest is 64 lowercase hex characters. createdAtMillis must also
            // be positive, at most five minutes ahead of now and under seven days old. distinctBy
            // keeps the first event for each id, and then at most 100 events remain.
            it.eventId.isStrictUuid() &&
                it.consentRevision > 0L &&
                (it.androidIdDigest?.matches(Regex("[0-9a-f]{64}")) ?: true) &&
                it.createdAtMillis > 0L &&
                it.createdAtMillis - now <= MAX_FUTURE_SKEW_MILLIS &&
                now - it.createdAtMillis < MAX_AGE_MILLIS
        }
            .distinctBy(QueuedStartupEvent::eventId)
            .take(MAX_ENTRIES)
        if (current != snapshot) save(snapshot)
        return snapshot
    }

    @Synchronized fun enqueue(event: QueuedStartupEvent) {
        val current = snapshot()
        if (current.any { it.eventId == event.eventId }) return
        // When the queue already holds 100 events, take keeps the existing ones, so the new event
        // is dropped rather than an older one.
        save((current + event).take(MAX_ENTRIES))
    }

    @Synchronized fun remove(eventId: String) {
        save(snapshot().filterNot { it.eventId == eventId })
    }

    @Synchronized fun clear() = save(emptyList())

    private fun save(events: List<QueuedStartupEvent>) {
        // A save counts as successful only if write returns true and reading back gives an equal
        // list; otherwise check throws IllegalStateException.
        check(write(events) && read() == events) { "启动统计队列保存失败。" }
    }

    private fun String.isStrictUuid(): Boolean = runCatching {
        // Comparing the round-tripped string rejects uppercase or unpadded forms that
        // UUID.fromString would still accept.
        UUID.fromString(this).toString() == this
    }.getOrDefault(false)

    companion object {
        const val MAX_ENTRIES = 100
        const val MAX_AGE_MILLIS = 7L * 24 * 60 * 60 * 1000
        private const val MAX_FUTURE_SKEW_MILLIS = 5L * 60 * 1000

        private fun readPersisted(codec: Gson): List<QueuedStartupEvent> = runCatching {
            val text = StartupQueueEncryptedStorage.read()
            // Any failure, including text over 65,536 characters, a parse error or a null element,
            // produces an empty list.
            require(text.length <= 65_536)
            codec.fromJson(text, Array<QueuedStartupEvent>::class.java)
                ?.map { requireNotNull(it) }
                .orEmpty()
        }.getOrDefault(emptyList())

        fun writePersisted(codec: Gson, events: List<QueuedStartupEvent>): Boolean =
            StartupQueueEncryptedStorage.write(codec.toJson(events))

        @Suppress("UNCHECKED_CAST")
        fun persisted(): StartupEventQueue {
            val codec = Gson()
            return StartupEventQueue(
                { readPersisted(codec) },
                StartupFunctionAdapter(0, codec) as (List<QueuedStartupEvent>) -> Boolean,
                System::currentTimeMillis
            )
        }
    }
}
