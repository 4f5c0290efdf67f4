/*
 * Pairs an integer code with an optional startup receipt, as immutable values.
 */
package com.dorrorex.framework.feature.runtime

internal data class BehaviorSubmissionEnvelope(
    val code: Int,
    val receipt: RuntimeStartupReceipt?,
)
