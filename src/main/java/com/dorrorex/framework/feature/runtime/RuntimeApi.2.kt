package com.dorrorex.framework.feature.runtime

import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.dorrorex.framework.feature.consult.ApiEnvelope
import java.io.StringReader
import java.util.concurrent.CancellationException
import okhttp3.ResponseBody

// Largest attribution response body that is read into memory for parsing.
private const val MAX_ATTRIBUTION_METADATA_BYTES = 65_536L

private fun readAttributionMetadata(body: ResponseBody): AttributionResponseMetadata {
    return body.use {
        require(body.contentLength() <= MAX_ATTRIBUTION_METADATA_BYTES)
        val buffer = body.source()
        // Requesting one byte past the cap lets an oversized body be detected even when
        // Content-Length is absent or -1.
        buffer.request(MAX_ATTRIBUTION_METADATA_BYTES + 1)
        // More than 65,536 buffered bytes means the body exceeded the cap, so parsing is refused.
        require(buffer.buffer.size <= MAX_ATTRIBUTION_METADATA_BYTES)
        JsonReader(StringReader(buffer.readUtf8(buffer.buffer.size))).use(::parseAttributionMetadata)
    }
}

private fun parseAttributionMetadata(reader: JsonReader): AttributionResponseMetadata {
    var code: Int? = null
    var accepted: Boolean? = null
    reader.isLenient = true
    reader.beginObject()
    while (reader.hasNext()) {
        when (reader.nextName()) {
            "code" -> {
                // Quoted numbers are rejected; with lenient mode nextString would otherwise accept
                // a string token.
                require(reader.peek() == JsonToken.NUMBER)
                code = reader.nextString()
                    .takeIf { it.matches(Regex("-?[0-9]+")) }
                    ?.toIntOrNull()
                    ?: throw IllegalArgumentException()
            }
            "data" -> when (reader.peek()) {
                // A null data object leaves accepted null, which counts as not accepted.
                JsonToken.NULL -> reader.nextNull()
                else -> {
                    reader.beginObject()
                    while (reader.hasNext()) {
                        when (reader.nextName()) {
                            "accepted" -> {
                                require(reader.peek() == JsonToken.BOOLEAN)
                                accepted = reader.nextBoolean()
                            }
                            else -> reader.skipValue()
                        }
                    }
                    reader.endObject()
                }
            }
            else -> reader.skipValue()
        }
    }
    reader.endObject()
    // Trailing content after the top-level object fails the parse instead of being ignored.
    require(reader.peek() == JsonToken.END_DOCUMENT)
    return AttributionResponseMetadata(code = code, accepted = accepted)
}

fun <T> ApiEnvelope<T>.requireRuntimeData(): T {
    val StatusResponse = data
    // A zero code with null data still throws, so callers always get non-null data.
    if (code == 0 && StatusResponse != null) return StatusResponse
    throw RuntimeApiException(
        code = code,
        message = message?.takeIf { it.isNotBlank() } ?: "页面初始化失败，请稍后重试。",
    )
}

suspend fun RuntimeApi.submitAttributionWithDiagnostics(
    appCode: String,
    request: RuntimeAttributionRequest,
): Boolean {
    val trace = AcquisitionOaidDiagnostics.currentTrace()
        ?: AcquisitionOaidDiagnostics.newTrace(OaidTrigger.SUPPLEMENT)
    val startedAt = AcquisitionOaidDiagnostics.nowMillis()
    AcquisitionOaidDiagnostics.event(trace, OaidStage.UPLOAD, OaidStatus.STARTED)
    val response = submitAttributionResponse(appCode, request, trace.id)
    val metadata = try {
        // Error responses carry the same envelope, so the error body is parsed when there is no
        // success body.
        val body = response.body() ?: response.errorBody()
        readAttributionMetadata(requireNotNull(body))
    } catch (error: CancellationException) {
        throw error
    } catch (error: Exception) {
        AcquisitionOaidDiagnostics.event(
            trace = trace,
            stage = OaidStage.UPLOAD,
            status = OaidStatus.PARSE_FAILED,
            durationMs = AcquisitionOaidDiagnostics.nowMillis() - startedAt,
            httpCode = response.raw().code,
            exception = error,
        )
        return false
    }
    // Success needs a 2xx status, code 0 and an explicit accepted true; any missing field means
    // rejection.
    val success = response.raw().isSuccessful && metadata.code == 0 && metadata.accepted == true
    AcquisitionOaidDiagnostics.event(
        trace = trace,
        stage = OaidStage.UPLOAD,
        status = if (success) OaidStatus.RECEIVED else OaidStatus.REJECTED,
        durationMs = AcquisitionOaidDiagnostics.nowMillis() - startedAt,
        httpCode = response.raw().code,
        apiCode = metadata.code,
        accepted = metadata.accepted,
    )
    return success
}
