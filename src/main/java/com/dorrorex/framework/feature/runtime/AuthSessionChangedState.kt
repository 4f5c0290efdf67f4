/*
 * Describes a login state change, with a session version string and a context label.
 */
package com.dorrorex.framework.feature.runtime

data class AuthSessionChangedState(
    val loggedIn: Boolean,
    val sessionVersion: String,
    val contextLabel: String,
)
