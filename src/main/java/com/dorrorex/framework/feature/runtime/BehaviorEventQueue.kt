package com.dorrorex.framework.feature.runtime

/**
 * The persisted behaviour event queue: at most 100 events, one per event id. load/save are the
 * storage; save throws when the queue cannot be stored.
 */
class BehaviorEventQueue(
    private val load: () -> List<QueuedBehaviorEvent>,
    private val save: (List<QueuedBehaviorEvent>) -> Unit,
) {
    @Synchronized
    fun snapshot(): List<QueuedBehaviorEvent> = load()

    @Synchronized
    fun enqueue(event: QueuedBehaviorEvent) {
        val current = load()
        // A duplicate id is dropped before the size check and never counts as QUEUE_FULL.
        if (current.any { it.request.eventId == event.request.eventId }) return
        // At 100 entries the new event is dropped and the stored ones are kept.
        if (current.size >= MAX_ENTRIES) {
            BehaviorDiagnostics.record(BehaviorDiagnosticReason.QUEUE_FULL)
            return
        }
        save(current + event)
    }

    /** Replaces the stored event of the same id with its rescheduled copy. */
    @Synchronized
    fun retry(event: QueuedBehaviorEvent) {
        val current = load()
        // Retrying an id that is no longer stored does nothing, so a removed event is not
        // re-added.
        if (current.none { it.request.eventId == event.request.eventId }) return
        save(current.map { if (it.request.eventId == event.request.eventId) event else it })
    }

    @Synchronized
    fun remove(eventId: String) {
        val current = load()
        // save runs only when an entry actually goes.
        if (current.any { it.request.eventId == eventId }) save(current.filterNot { it.request.eventId == eventId })
    }

    @Synchronized
    fun clear() = save(emptyList())

    companion object {
        const val MAX_ENTRIES = 100
    }
}
