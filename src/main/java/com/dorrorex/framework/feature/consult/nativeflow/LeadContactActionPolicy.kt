/*
 * Picks the action labels shown after a failed lead submit, optionally dropping the current-phone
 * label.
 */
package com.dorrorex.framework.feature.consult.nativeflow

object LeadContactActionPolicy {
    private const val RETRY_SUBMIT = "重新提交"
    private const val CURRENT_PHONE = "使用当前号码"
    private const val DEFER = "先不留"

    /**
     * The retry label takes the current-phone label's place when a retry is possible, and the
     * defer label always comes second.
     */
    fun actionsAfterSubmitFailure(canRetrySubmit: Boolean): List<String> =
        if (canRetrySubmit) {
            listOf(RETRY_SUBMIT, DEFER)
        } else {
            listOf(CURRENT_PHONE, DEFER)
        }

    fun visibleActions(
        availableActions: List<String>,
        hideCurrentPhone: Boolean,
    ): List<String> =
        if (hideCurrentPhone) {
            // Removes only exact matches of the current-phone label and keeps the order of the
            // rest.
            availableActions.filterNot { it == CURRENT_PHONE }
        } else {
            availableActions
        }
}
