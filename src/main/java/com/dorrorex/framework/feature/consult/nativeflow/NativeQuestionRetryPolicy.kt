/*
 * Builds the quick replies shown after a failed question: the retry action first, then the earlier
 * replies. Duplicates are removed and at most four actions are kept.
 */
package com.dorrorex.framework.feature.consult.nativeflow

internal object NativeQuestionRetryPolicy {
    const val RETRY_ACTION = "重新发送"
    private const val MAX_VISIBLE_ACTIONS = 4

    fun actionsAfterFailure(previousQuickReplies: List<String>): List<String> =
        (listOf(RETRY_ACTION) + previousQuickReplies)
            .distinct()
            .take(MAX_VISIBLE_ACTIONS)
}
