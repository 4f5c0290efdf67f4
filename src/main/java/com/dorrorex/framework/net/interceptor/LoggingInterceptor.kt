/*
 * Logs each call and, for non-2xx responses, reads a bounded copy of the error body to get a
 * business code and message. Those values, plus the method and path, are added as X-Lfzx-* headers
 * on the returned response, so later handlers can read them without parsing the body. Debug builds
 * log full lines and a redacted body; release builds log only status, method, path and request ID.
 * Thrown errors are logged by category through NetworkFailureLogPolicy and then rethrown.
 */
package com.dorrorex.framework.net.interceptor

import android.util.Log
import com.dorrorex.framework.config.AppBuildConfig
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import okhttp3.Interceptor
import okhttp3.Response
import org.json.JSONObject

class LoggingInterceptor : Interceptor {
    companion object {
        private const val TAG = "LfzxHttp"

        /**
         * This is 64 KiB, so at most 65,536 bytes of an error body are buffered for parsing and
         * logging.
         */
        private const val MAX_ERROR_BODY_BYTES = 64 * 1024L

        private const val MAX_HEADER_VALUE_LENGTH = 512

        /**
         * These headers are written on failed responses only. The message header is URL-encoded,
         * so readers must decode it.
         */
        const val HEADER_REQUEST_METHOD = "X-Lfzx-Request-Method"
        const val HEADER_REQUEST_PATH = "X-Lfzx-Request-Path"
        const val HEADER_BUSINESS_CODE = "X-Lfzx-Business-Code"
        const val HEADER_BUSINESS_MESSAGE = "X-Lfzx-Business-Message"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val requestId = request.headers["X-Request-Id"]
        val startNs = System.nanoTime()

        if (AppBuildConfig.debug) {
            Log.d(TAG, "--> ${request.method} ${request.url.encodedPath}")
        }

        try {
            val response = chain.proceed(request)
            // Converts nanoseconds to whole milliseconds by truncation: 1,999,999 ns logs as 1ms.
            val elapsedMs = (System.nanoTime() - startNs) / 1_000_000
            // Prefers the ID echoed by the server, then the request's own ID, then "-".
            val effectiveRequestId = response.header("X-Request-Id") ?: requestId ?: "-"

            if (response.isSuccessful) {
                if (AppBuildConfig.debug) {
                    Log.d(
                        TAG,
                        "<-- ${response.code} ${request.method} ${request.url.encodedPath} (${elapsedMs}ms) " +
                            "requestId=$effectiveRequestId",
                    )
                }
                return response
            }

            // 只读取有界副本，响应体仍留给下游读取
            val errorBody = response.peekBody(MAX_ERROR_BODY_BYTES).string()
            val parsedError = parseErrorBody(errorBody)
            // The rebuilt response keeps the original body, which peekBody left unread.
            val sanitizedResponse = response.newBuilder()
                .apply {
                    parsedError.code?.let { code -> header(HEADER_BUSINESS_CODE, code.toString()) }
                    parsedError.message?.let { message ->
                        header(HEADER_BUSINESS_MESSAGE, encodeHeaderValue(message))
                    }
                    header(HEADER_REQUEST_METHOD, request.method)
                    header(HEADER_REQUEST_PATH, request.url.encodedPath)
                }.build()

            val logMessage =
                "<-- HTTP ${response.code} ${request.method} ${request.url.encodedPath} (${elapsedMs}ms) " +
                    "businessCode=${parsedError.code ?: "-"} " +
                    "requestId=$effectiveRequestId " +
                    "server=${response.header("Server") ?: "-"}"

            if (AppBuildConfig.debug) {
                Log.e(
                    TAG,
                    "$logMessage\n" +
                        "errorBody=${SensitiveHttpLogRedactor.redactResponse(request.url.encodedPath, errorBody)}",
                )
            } else {
                Log.e(TAG, "<-- HTTP ${response.code} ${request.method} ${request.url.encodedPath} requestId=$effectiveRequestId")
            }
            return sanitizedResponse
        } catch (error: Throwable) {
            Log.e(
                TAG,
                NetworkFailureLogPolicy.metadata(
                    error = error,
                    method = request.method,
                    path = request.url.encodedPath,
                    requestId = request.headers["X-Request-Id"] ?: "-",
                ),
            )
            throw error
        }
    }

    data class ParsedError(
        val code: Int? = null,
        val message: String? = null,
    )

    private fun parseErrorBody(body: String): ParsedError {
        if (body.isBlank()) return ParsedError()
        return runCatching {
            val json = JSONObject(body)
            ParsedError(
                code = json.optInt("code").takeIf { it != 0 },
                message = listOf("message", "error", "detail")
                    .firstNotNullOfOrNull { key -> json.optString(key).takeIf { it.isNotBlank() } }
                    ?.take(MAX_HEADER_VALUE_LENGTH),
            )
        }.getOrDefault(ParsedError())
    }

    /**
     * Each run of CR/LF becomes one space, then the value is trimmed and cut to 512 chars. Form
     * URL-encoding then makes it header-safe ASCII: "a\r\nb c" becomes "a+b+c". Encoding can make
     * the result longer than 512.
     */
    private fun encodeHeaderValue(input: String): String =
        URLEncoder.encode(
            input.replace(Regex("[\\r\\n]+"), " ").trim().take(MAX_HEADER_VALUE_LENGTH),
            StandardCharsets.UTF_8.name(),
        )
}
