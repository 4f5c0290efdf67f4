/*
 * Checks a session against fixed limits and the current AppIdentity. It returns a trimmed copy, or
 * null on the first failed rule. Tokens must be non-blank and at most 2048 characters, and expiry
 * must be non-blank.
 */
package com.dorrorex.framework.util

import com.dorrorex.framework.config.AppIdentity
import java.util.Locale

object SecureAuthSessionContract {
    private const val MAX_CREDENTIAL_LENGTH = 2048
    /**
     * After spaces are removed, the phone must be three digits, four asterisks and four digits, so
     * "123 **** 4567" passes as 123****4567.
     */
    private val maskedPhonePattern = Regex("^\\d{3}\\*{4}\\d{4}$")

    fun normalize(value: SecureAuthSession): SecureAuthSession? {
        val accessToken = value.accessToken.trim()
        val refreshToken = value.refreshToken.trim()
        val expiresAt = value.expiresAt.trim()
        val maskedPhone = value.maskedPhone.replace(" ", "").trim()
        val appCode = value.appCode.trim()
        val clientCode = value.clientCode.trim()
        val audience = value.audience.trim().uppercase()
        if (accessToken.isBlank() || refreshToken.isBlank()) return null
        if (accessToken.length > MAX_CREDENTIAL_LENGTH || refreshToken.length > MAX_CREDENTIAL_LENGTH) return null
        if (expiresAt.isBlank() || !maskedPhonePattern.matches(maskedPhone)) return null
        // The audience is upper-cased before it is compared with clientType, while app and client
        // codes must match exactly after trimming.
        if (appCode != AppIdentity.current.appCode || clientCode != AppIdentity.current.clientCode || audience != AppIdentity.current.clientType) return null
        return SecureAuthSession(accessToken, refreshToken, expiresAt, maskedPhone, appCode, clientCode, audience)
    }
}
