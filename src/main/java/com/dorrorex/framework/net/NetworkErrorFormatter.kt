/*
 * Turns networking exceptions into a structured details record and a text to show the user.
 * details reads a Retrofit HttpException and fills each field from a response header named by
 * LoggingInterceptor, falling back to the parsed JSON error body or to the original request.
 * userMessage picks a base text by exception type. HTTP errors go through details and httpMessage,
 * which puts the message, business code, a debug-only status line and the request id on separate
 * lines. In debug builds, messages for non-HTTP errors also name the exception class.
 */
package com.dorrorex.framework.net

import com.dorrorex.framework.config.AppBuildConfig
import com.dorrorex.framework.net.interceptor.LoggingInterceptor
import java.net.SocketTimeoutException
import java.net.URLDecoder
import java.net.UnknownHostException
import java.nio.charset.StandardCharsets
import javax.net.ssl.SSLException
import org.json.JSONObject
import retrofit2.HttpException

object NetworkErrorFormatter {

    fun details(error: Throwable): NetworkErrorDetails {
        // Any throwable that is not an HttpException yields a NetworkErrorDetails built only from
        // its defaults.
        val httpError = error as? HttpException ?: return NetworkErrorDetails()
        val response = httpError.response()
        val headers = response?.headers()
        val request = response?.raw()?.request
        // A missing body and a read failure both become an empty string, which parseBody turns
        // into (null, null).
        val body = runCatching { response?.errorBody()?.string().orEmpty() }.getOrDefault("")
        val payload = parseBody(body)

        // Each field takes the header value first. For example, a business-code header of "abc"
        // fails toIntOrNull, so the code parsed from the body is used. The message header is
        // URL-decoded. The request id checks the response headers, then the request headers.
        return NetworkErrorDetails(
            httpStatus = httpError.code(),
            businessCode = headers?.get(LoggingInterceptor.HEADER_BUSINESS_CODE)?.toIntOrNull() ?: payload.first,
            serverMessage = headers?.get(LoggingInterceptor.HEADER_BUSINESS_MESSAGE)
                ?.takeIf { it.isNotBlank() }
                ?.let(::decodeHeaderValue)
                ?: payload.second,
            requestId = headers?.get("X-Request-Id")
                ?.takeIf { it.isNotBlank() }
                ?: request?.headers?.get("X-Request-Id")?.takeIf { it.isNotBlank() },
            method = headers?.get(LoggingInterceptor.HEADER_REQUEST_METHOD)?.takeIf { it.isNotBlank() }
                ?: request?.method,
            path = headers?.get(LoggingInterceptor.HEADER_REQUEST_PATH)?.takeIf { it.isNotBlank() }
                ?: request?.url?.encodedPath
        )
    }

    fun userMessage(error: Throwable): String = when (error) {
        is HttpException -> httpMessage(details(error))
        is SocketTimeoutException -> diagnosticMessage("请求超时，请检查网络后重试。", error.javaClass.simpleName)
        is UnknownHostException -> diagnosticMessage("无法解析服务地址，请检查网络或DNS配置。", error.javaClass.simpleName)
        is SSLException -> diagnosticMessage("安全连接失败，请检查服务器证书配置。", error.javaClass.simpleName)
        else -> diagnosticMessage(error.message?.takeIf { it.isNotBlank() } ?: "网络连接失败，请稍后重试。", error.javaClass.simpleName)
    }

    private fun httpMessage(error: NetworkErrorDetails): String {
        // A server message always wins over the status text. For example, a 503 with no server
        // message gives the generic server-error text from the 500..511 branch.
        val message = when {
            error.serverMessage != null -> error.serverMessage
            error.httpStatus == 401 -> "当前请求未通过身份校验。"
            error.httpStatus == 403 -> "当前请求被服务端拒绝。"
            error.httpStatus == 404 -> "请求的服务接口不存在。"
            error.httpStatus in 500..511 -> "服务端处理异常，请稍后重试。"
            else -> "服务请求失败。"
        }

        // listOfNotNull drops missing parts, so no blank lines appear. In a debug build, a 404 for
        // GET /a with business code 7 and no server message gives three lines: the not-found text,
        // "业务码：7", and "HTTP 404 · GET /a".
        return listOfNotNull(
            message,
            error.businessCode?.let { "业务码：$it" },
            if (AppBuildConfig.debug) {
                // Each blank join becomes null, so the debug line disappears when status, method
                // and path are all missing.
                listOfNotNull(
                    error.httpStatus?.let { "HTTP $it" },
                    listOfNotNull(error.method, error.path).joinToString(" ").takeIf { it.isNotBlank() }
                ).joinToString(" · ").takeIf { it.isNotBlank() }
            } else {
                null
            },
            error.requestId?.let { "Request ID：$it" }
        ).joinToString("\n")
    }

    /**
     * Returns a pair of business code and message. A blank body or text that is not JSON gives
     * (null, null).
     */
    private fun parseBody(body: String): Pair<Int?, String?> {
        if (body.isBlank()) return Pair(null, null)
        return runCatching {
            val json = JSONObject(body)
            Pair(
                json.optInt("code").takeIf { it != 0 },
                listOf("message", "error", "detail")
                    .firstNotNullOfOrNull { key -> json.optString(key).takeIf { it.isNotBlank() } }
            )
        }.getOrDefault(Pair(null, null))
    }

    /**
     * If the value is not valid percent-encoding, decoding throws and the raw header value is
     * kept.
     */
    private fun decodeHeaderValue(value: String): String =
        runCatching { URLDecoder.decode(value, StandardCharsets.UTF_8.name()) }.getOrDefault(value)

    /**
     * Debug builds add the exception's simple class name on a second line.
     */
    private fun diagnosticMessage(base: String, errorType: String): String =
        if (AppBuildConfig.debug) {
            "$base\n异常类型：$errorType"
        } else {
            base
        }
}
