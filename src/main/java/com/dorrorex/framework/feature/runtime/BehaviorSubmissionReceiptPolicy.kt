package com.dorrorex.framework.feature.runtime

/** A receipt that did not accept the event and names a reason is final; one without a reason is retried. */
object BehaviorSubmissionReceiptPolicy {
    /**
     * A blank reason counts as no reason, so the event is retried.
     */
    fun isPermanent(reason: String?): Boolean = !reason.isNullOrBlank()
}
