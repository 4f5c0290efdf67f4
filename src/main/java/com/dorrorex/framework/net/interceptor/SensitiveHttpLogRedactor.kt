/*
 * Masks sensitive JSON string values and phone-like numbers in text before it is logged, and drops
 * attribution responses entirely.
 */
package com.dorrorex.framework.net.interceptor

/** 仅输出脱敏后的有界片段，避免敏感业务失败把令牌或陈述细节写入系统日志 */
object SensitiveHttpLogRedactor {
    private const val MAX_LOG_BODY_LENGTH = 64 * 1024

    fun redact(value: String): String {
        if (value.isBlank()) return "<empty>"
        // Cuts the text to 65,536 chars, then masks the quoted string value of each key, ignoring
        // case and honoring escaped quotes: {"Token":"a\"b"} becomes {"Token":"***"}. Numeric
        // values are left as they are. Last, any standalone 11-digit number starting with 1
        // becomes ***PHONE***.
        return sensitiveJsonKeys.fold(value.take(MAX_LOG_BODY_LENGTH)) { current, key ->
            current.replace(
                Regex("(\"$key\"\\s*:\\s*\")((?:\\\\.|[^\"\\\\])*)(\")", RegexOption.IGNORE_CASE),
                "$1***$3",
            )
        }.replace(Regex("(?<!\\d)1\\d{10}(?!\\d)"), "***PHONE***")
    }

    fun redactResponse(path: String, value: String): String {
        // Trailing slashes are ignored, so ".../runtime/attribution/" is also omitted.
        if (path.trimEnd('/').endsWith("/runtime/attribution")) {
            return "<归因材料响应正文已省略>"
        }
        return redact(value)
    }

    private val sensitiveJsonKeys = listOf(
        "accessToken",
        "refreshToken",
        "runtimeToken",
        "launchTicket",
        "token",
        "authorization",
        "message",
        "error",
        "detail",
        "mobile",
        "phone",
        "installationId",
        "oaid",
        "imei",
        "imeiMd5",
        "imei_md5",
        "installReferrer",
        "trackId",
        "deviceFingerprint",
        "androidIdDigest",
        "callback",
        "callbackUrl",
        "clickId",
        "click_id",
        "requestId",
        "providerRequestId",
        "text",
        "initialMessage",
        "prefill",
    )
}
