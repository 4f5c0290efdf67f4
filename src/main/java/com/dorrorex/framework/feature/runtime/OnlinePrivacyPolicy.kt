/*
 * Downloads the privacy-policy HTML with short timeouts and without following redirects. It
 * returns the caller's fallback bytes whenever the fetch fails or the document does not pass
 * validation. fetch throws IOException for a non-200 status, a missing body, a type other than
 * text/html or an oversized body, and readWithFallback turns every Exception into a fallback call.
 */
package com.dorrorex.framework.feature.runtime

import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

object OnlinePrivacyPolicy {
    private const val MAX_BYTES = 1_048_576L
    private val client = OkHttpClient.Builder()
        .connectTimeout(3, TimeUnit.SECONDS)
        .readTimeout(5, TimeUnit.SECONDS)
        .callTimeout(5, TimeUnit.SECONDS)
        .followRedirects(false)
        .followSslRedirects(false)
        .build()

    private fun fetch(url: String): ByteArray {
        val requestUrl = when {
            url.startsWith("ws:", ignoreCase = true) -> "http:" + url.substring(3)
            url.startsWith("wss:", ignoreCase = true) -> "https:" + url.substring(4)
            else -> url
        }
        val request = Request.Builder()
            .url(requestUrl)
            .header("Cache-Control", "no-cache, no-store")
            .build()
        client.newCall(request).execute().use { response ->
            if (response.code != 200) throw IOException("Privacy HTTP ${response.code}")
            val body = response.body ?: throw IOException("Privacy body missing")
            if (body.contentType()?.type != "text" || body.contentType()?.subtype != "html") {
                throw IOException("Privacy content type invalid")
            }
            val source = body.source()
            // Buffers at most one byte past the limit, so a 1,048,577-byte body is detected
            // without reading the rest.
            source.request(MAX_BYTES + 1)
            if (source.buffer.size > MAX_BYTES) throw IOException("Privacy body too large")
            return source.readByteArray()
        }
    }

    fun read(url: String, fallback: () -> ByteArray): ByteArray = readWithFallback({ fetch(url) }, fallback)

    // Rejects documents that are oversized or lack the closing html tag or either required disclosure marker.
    internal fun readWithFallback(remote: () -> ByteArray, fallback: () -> ByteArray): ByteArray = try {
        val bytes = remote()
        // Decoded as UTF-8 only to search for the closing tag and the two marker strings; the
        // original bytes are what gets returned.
        val html = bytes.toString(Charsets.UTF_8)
        if (
            bytes.size <= MAX_BYTES
            && html.contains("</html>", ignoreCase = true)
            && html.contains("startup-statistics-disclosure")
            && html.contains("behavior-statistics-20260914-v1")
        ) bytes else throw IOException("Privacy document incomplete")
    } catch (_: Exception) {
        fallback()
    }
}
