/*
 * Reads the device's Settings.Secure ANDROID_ID, normalizes and validates it, and returns a
 * SHA-256 hex digest salted with the package name. Both read overloads delegate to collect; the
 * second takes the package name and the raw reader as arguments. collect checks permission before
 * and after the read and reports each stage through diagnose. It returns null when the gate
 * rejects, when permission is revoked during the read, or when the value is invalid.
 */
package com.dorrorex.framework.feature.runtime

import android.content.Context
import android.provider.Settings
import java.security.MessageDigest

/**
 * 在许可判定通过时生成启动标识摘要，并上报各阶段的诊断状态。
 */
internal object StartupDeviceIdentifier {
    fun read(
        context: Context,
        eventId: String,
        allowed: () -> Boolean,
        diagnose: (StartupIdentifierDiagnostic) -> Unit
    ): String? = collect(
        eventId = eventId,
        packageName = { context.packageName },
        allowed = allowed,
        readRaw = {
            Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )
        },
        diagnose = diagnose
    )

    internal fun read(
        eventId: String,
        packageName: String,
        allowed: () -> Boolean,
        readRaw: () -> String?,
        diagnose: (StartupIdentifierDiagnostic) -> Unit
    ): String? {
        return collect(
            eventId = eventId,
            packageName = { packageName },
            allowed = allowed,
            readRaw = readRaw,
            diagnose = diagnose
        )
    }

    private fun collect(
        eventId: String,
        packageName: () -> String,
        allowed: () -> Boolean,
        readRaw: () -> String?,
        diagnose: (StartupIdentifierDiagnostic) -> Unit
    ): String? {
        if (!allowed()) {
            collectReport(diagnose, eventId, StartupIdentifierStatus.GATE_REJECTED)
            return null
        }
        collectReport(diagnose, eventId, StartupIdentifierStatus.STARTED)
        // Status starts as NULL_VALUE and is overwritten only when readRaw returns non-null, so a
        // missing Settings value is reported as NULL_VALUE.
        var status = StartupIdentifierStatus.NULL_VALUE
        var errorType: String? = null
        val value = runCatching {
            val name = packageName()
            val raw = readRaw()
            val digest = digest(name, raw)
            if (raw != null) {
                status = when {
                    raw.isBlank() -> StartupIdentifierStatus.EMPTY_VALUE
                    digest == null -> StartupIdentifierStatus.INVALID_VALUE
                    else -> StartupIdentifierStatus.VALID
                }
            }
            digest
        }.onFailure {
            status = StartupIdentifierStatus.EXCEPTION
            errorType = it.javaClass.simpleName
        }.getOrNull()
        // Permission is checked again after the read, so a revocation during the read discards the
        // digest and reports REVOKED_DISCARDED instead of the computed status.
        if (!allowed()) {
            collectReport(diagnose, eventId, StartupIdentifierStatus.REVOKED_DISCARDED, errorType)
            return null
        }
        collectReport(diagnose, eventId, status, errorType)
        return value
    }

    private fun collectReport(
        diagnose: (StartupIdentifierDiagnostic) -> Unit,
        eventId: String,
        status: StartupIdentifierStatus,
        errorType: String? = null
    ) {
        // Exceptions thrown by the diagnose callback are swallowed, so reporting cannot change the
        // returned value.
        runCatching { diagnose(StartupIdentifierDiagnostic(eventId, status, errorType)) }
    }

    fun digest(packageName: String, rawAndroidId: String?): String? {
        // The value is trimmed and lowercased, must be 1 to 16 hex characters, and must not be all
        // zeros. For example, " ABC123 " becomes "abc123" and passes, while "0000" returns null.
        val value = rawAndroidId?.trim()?.lowercase() ?: return null
        if (!value.matches(Regex("[0-9a-f]{1,16}"))) return null
        if (value.all { it == '0' }) return null
        if (value == "9774d56d682e549c") return null
        // The hashed input joins a fixed prefix, the package name and the normalized value with
        // newlines. Each byte is masked to 0..255 and printed as two hex digits, giving a
        // 64-character string.
        return MessageDigest.getInstance("SHA-256")
            .digest("startup-android-id-v1\n$packageName\n$value".toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it.toInt() and 0xff) }
    }
}
