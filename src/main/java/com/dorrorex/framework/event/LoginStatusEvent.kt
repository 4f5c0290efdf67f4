/*
 * Carries a login status code, one of the three companion constants.
 */
package com.dorrorex.framework.event

data class LoginStatusEvent(val status: Int) {
    companion object {
        const val LOGIN_SUCCESS = 1
        const val LOGIN_OUT = 2
        const val LOGIN_TIME_OUT = 3
    }
}
