package com.dorrorex.framework.feature.runtime

/**
 * Business codes after which the runtime session is bootstrapped anew: an invalid runtime token,
 * and the terminal session codes, which also clear this app's login first.
 */
object RuntimeRecoveryPolicy {
    private const val RUNTIME_TOKEN_INVALID = 401010
    private val TERMINAL_SESSION_CODES = setOf(401000, 403012, 403013, 409007)

    /**
     * A null code never triggers a bootstrap.
     */
    fun shouldRebootstrap(code: Int?): Boolean = code == RUNTIME_TOKEN_INVALID || code in TERMINAL_SESSION_CODES

    /**
     * 401010 triggers a new bootstrap but leaves this app's login in place.
     */
    fun shouldClearCurrentAppAuth(code: Int?): Boolean = code in TERMINAL_SESSION_CODES
}
