/*
 * Decides whether to clear a session from a loggedIn flag, a code and a message.
 */
package com.dorrorex.framework.feature.consult

object CurrentSessionValidationPolicy {
    private const val ACCOUNT_STATUS_NOT_ALLOWED = 409006
    private val terminalAccountMessages = setOf(
        "当前账号状态不可登录",
        "当前账号状态不允许注销",
        "账号不存在或不属于当前应用"
    )

    fun shouldClear(
        loggedIn: Boolean?,
        code: Int?,
        message: String?
    ): Boolean {
        // A null loggedIn falls through to the code check; only an explicit false clears at once.
        if (loggedIn == false) {
            return true
        }
        // Needs code 409006 and a message containing one of the listed texts; a null message never
        // matches.
        val terminal = code == ACCOUNT_STATUS_NOT_ALLOWED &&
            terminalAccountMessages.any { badMessage -> message?.contains(badMessage) == true }
        return terminal
    }
}
