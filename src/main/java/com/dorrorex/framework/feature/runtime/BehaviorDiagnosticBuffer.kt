package com.dorrorex.framework.feature.runtime

/**
 * Counts behaviour diagnostics until a request on a diagnostics path carries them in the
 * X-Behavior-Diagnostics header ("REASON=count,..."). A batch that fails to go out is counted again.
 */
class BehaviorDiagnosticBuffer(private val maxCount: Int = 999) {
    class Batch internal constructor(internal val counts: Map<BehaviorDiagnosticReason, Int>) {
        val header: String = counts.entries.joinToString(",") { (reason, count) -> "${reason.name}=$count" }
    }

    /**
     * Insertion order is kept, so the header lists reasons in the order they were first recorded.
     */
    private val counts = LinkedHashMap<BehaviorDiagnosticReason, Int>()

    @Synchronized
    fun record(reason: BehaviorDiagnosticReason) {
        // The count saturates at maxCount; with the default, the 1000th record still leaves 999.
        counts[reason] = minOf(maxCount, (counts[reason] ?: 0) + 1)
    }

    /** Only while statistics may be recorded (forced) and only on a diagnostics path; drains what was counted. */
    @Synchronized
    fun take(forced: Boolean, path: String): Batch? {
        if (!forced || counts.isEmpty() || !BehaviorDiagnostics.acceptsPath(path)) return null
        // The batch gets a copy, so clearing and later records do not change it.
        return Batch(LinkedHashMap(counts)).also { counts.clear() }
    }

    @Synchronized
    fun finish(batch: Batch, success: Boolean) {
        if (success) return
        // Returned counts merge with newer ones and stay capped; 900 returned plus 200 new gives
        // 999.
        batch.counts.forEach { (reason, count) -> counts[reason] = minOf(maxCount, (counts[reason] ?: 0) + count) }
    }
}
