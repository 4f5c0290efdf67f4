package com.dorrorex.framework.feature.runtime

/**
 * A rejected event is dropped for good on a client-error business code (4xx class), except an
 * invalid runtime token or access (401xxx, fixed by a new bootstrap) and throttling (429xxx).
 */
object BehaviorSubmissionFailurePolicy {
    fun isPermanent(businessCode: Int?): Boolean {
        // Integer division keeps the first three digits. 400123 → 400 is permanent; 401002, 429000
        // and 500001 are not. A null code is never permanent.
        val httpClass = (businessCode ?: return false) / 1000
        return httpClass in 400..499 && httpClass != 401 && httpClass != 429
    }
}
