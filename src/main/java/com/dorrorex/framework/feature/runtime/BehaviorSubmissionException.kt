/*
 * Exception carrying an HTTP status, the reason as its message, and an optional business code.
 */
package com.dorrorex.framework.feature.runtime

internal class BehaviorSubmissionException(
    val httpStatus: Int,
    val reason: String,
    val businessCode: Int? = null,
) : Exception(reason) {
    /**
     * Recomputed on every read, and it depends only on businessCode, which may be null.
     */
    val permanent: Boolean
        get() = BehaviorSubmissionFailurePolicy.isPermanent(businessCode)
}
