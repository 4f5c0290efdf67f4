/*
 * Turns login failures into an observation with a prefixed error code and a validated request id.
 * Failures can come from the SDK or from a thrown error. Both entry points share the SDK code and
 * request id normalizers.
 */
package com.dorrorex.framework.feature.consult.nativeflow

import com.dorrorex.framework.feature.consult.apiErrorCode
import com.dorrorex.framework.net.NetworkErrorFormatter

import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import javax.net.ssl.SSLException

import retrofit2.HttpException

internal object NativeLoginFailurePolicy {
    /**
     * A null code falls back to fallback, and the result always starts with SDK_, e.g. "-20302"
     * gives SDK_CANCEL.
     */
    fun fromSdk(code: String?, fallback: String, requestId: String? = null): NativeLoginFailureObservation =
        NativeLoginFailureObservation(
            errorCode = "SDK_${normalizeSdkCode(code ?: fallback)}",
            requestId = normalizeRequestId(requestId),
        )

    fun fromThrowable(
        error: Throwable,
        sdkCode: String? = null,
        fallbackRequestId: String? = null,
    ): NativeLoginFailureObservation {
        val businessCode = error.apiErrorCode()
        val erroredRequestId = NetworkErrorFormatter.details(error).requestId

        // The order of these cases sets precedence. A business code beats an HTTP status, and a
        // non-blank sdkCode beats the network exception types. The IOException subclasses are
        // tested before IOException itself, so a timeout reports NETWORK_TIMEOUT rather than
        // NETWORK_IO.
        val errorCode = when {
            businessCode != null -> "BUSINESS_$businessCode"
            error is HttpException -> "HTTP_${error.code()}"
            !sdkCode.isNullOrBlank() -> "SDK_${normalizeSdkCode(sdkCode)}"
            error is SocketTimeoutException -> "NETWORK_TIMEOUT"
            error is UnknownHostException -> "NETWORK_DNS"
            error is SSLException -> "NETWORK_TLS"
            error is IOException -> "NETWORK_IO"
            else -> "CLIENT_UNKNOWN"
        }
        // The error's request id is chosen before normalizing. A present but malformed id
        // therefore yields null and does not fall back to fallbackRequestId.
        return NativeLoginFailureObservation(
            errorCode = errorCode,
            requestId = normalizeRequestId(erroredRequestId ?: fallbackRequestId),
        )
    }

    private fun normalizeRequestId(value: String?): String? {
        val normalized = value?.trim()
        return normalized.takeIf {
            // After trimming, accepts 1 to 96 letters, digits, dots, underscores, colons or
            // hyphens. Anything else, including a blank value, becomes null.
            it != null && Regex("^[A-Za-z0-9._:-]{1,96}$").matches(it)
        }
    }

    private fun normalizeSdkCode(value: String): String {
        val normalized = value.trim().uppercase()
        return when {
            normalized == "-20301" -> "BACK"
            normalized == "-20302" -> "CANCEL"
            normalized == "-20303" -> "SWITCH_ACCOUNT"
            // Other integers of up to 12 digits, optionally negative, keep their value, e.g. "123"
            // becomes CODE_123. ONE_LOGIN_ codes pass through uppercased, and anything else
            // becomes UNKNOWN.
            normalized.matches(Regex("^-?\\d{1,12}$")) -> "CODE_$normalized"
            normalized.matches(Regex("^ONE_LOGIN_[A-Z0-9_]{1,52}$")) -> normalized
            else -> "UNKNOWN"
        }
    }
}
