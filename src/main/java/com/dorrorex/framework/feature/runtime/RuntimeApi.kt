/*
 * Declares the Retrofit endpoints of the runtime service, plus helpers around them.
 * requireRuntimeData unwraps an ApiEnvelope or throws RuntimeApiException.
 * submitAttributionWithDiagnostics posts attribution through the raw streaming endpoint, reads a
 * size-capped body with a strict JSON parser, and reports each outcome to
 * AcquisitionOaidDiagnostics. A parse failure becomes a PARSE_FAILED event and a false result
 * rather than an exception, while cancellation is rethrown.
 */
package com.dorrorex.framework.feature.runtime

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Streaming
import com.dorrorex.framework.feature.consult.ApiEnvelope
import okhttp3.ResponseBody
import retrofit2.Response
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import java.io.StringReader
import java.util.concurrent.CancellationException

internal interface RuntimeApi {
    @POST("runtime/bootstrap")
    suspend fun bootstrap(
        @Body body: RuntimeBootstrapRequest
    ): ApiEnvelope<RuntimeBootstrapPayload>

    @GET("runtime/acquisition-consent")
    suspend fun acquisitionConsent(
        @Header("X-Runtime-Token") runtimeToken: String
    ): ApiEnvelope<AcquisitionConsentSnapshot>

    @GET("runtime/app-config")
    suspend fun appConfig(
        @Header("X-Runtime-Token") runtimeToken: String,
        @Query("knownConfigVersion") knownConfigVersion: Int? = null
    ): ApiEnvelope<RuntimeAppConfigPayload>

    @POST("runtime/acquisition-consent")
    suspend fun updateAcquisitionConsent(
        @Header("X-Runtime-Token") runtimeToken: String,
        @Body command: AcquisitionConsentCommand
    ): ApiEnvelope<AcquisitionConsentSnapshot>

    @POST("runtime/attribution")
    suspend fun submitAttribution(
        @Header("X-Runtime-Token") runtimeToken: String,
        @Body body: RuntimeAttributionRequest
    ): ApiEnvelope<RuntimeAttributionReceipt>

    /**
     * Uses the same route as submitAttribution but returns the raw streamed body, so the caller
     * can cap how much it reads and can also parse error bodies.
     */
    @POST("runtime/attribution")
    @Streaming
    suspend fun submitAttributionResponse(
        @Header("X-Runtime-Token") runtimeToken: String,
        @Body body: RuntimeAttributionRequest,
        @Header("X-Request-Id") requestId: String? = null
    ): Response<ResponseBody>

    @POST("runtime/startups")
    @Headers("X-Lfzx-Skip-Implicit-Authorization: true")
    suspend fun submitStartup(
        @Header("X-Runtime-Token") runtimeToken: String,
        @Body body: RuntimeStartupRequest
    ): ApiEnvelope<RuntimeStartupReceipt>

    /**
     * Authorization is passed explicitly and may be null; Retrofit omits a header whose value is
     * null.
     */
    @POST("behavior/events")
    @Headers("X-Lfzx-Skip-Implicit-Authorization: true")
    suspend fun submitBehavior(
        @Header("X-Runtime-Token") runtimeToken: String,
        @Header("Authorization") accessToken: String?,
        @Body body: BehaviorEventRequest,
        @Header("X-Request-Id") requestId: String
    ): Response<ResponseBody>

    @POST("runtime/h5/launch-tickets")
    suspend fun createLaunchTicket(
        @Header("X-Runtime-Token") runtimeToken: String,
        @Header("X-Entry-Source") entrySource: String,
        @Body body: LaunchTicketRequest
    ): ApiEnvelope<LaunchTicketPayload>
}

// Largest attribution response body that is read into memory for parsing.
private const val MAX_ATTRIBUTION_METADATA_BYTES = 65_536L

/**
 * Always closes the body via use. An oversized or malformed body ends in an exception for the
 * caller to catch.
 */
private fun readAttributionMetadata(body: ResponseBody): AttributionResponseMetadata {
    return body.use {
        // Rejects a declared length over the cap; an unknown length (-1) passes and is caught by
        // the buffer check below.
        require(body.contentLength() <= MAX_ATTRIBUTION_METADATA_BYTES)
        val source = body.source()
        // Buffers one byte past the cap so that an oversized body can be detected: a 70,000-byte
        // body leaves 65,537 bytes buffered and fails the next check, while a 500-byte body
        // buffers all 500.
        source.request(MAX_ATTRIBUTION_METADATA_BYTES + 1)
        require(source.buffer.size <= MAX_ATTRIBUTION_METADATA_BYTES)
        // Decodes only the buffered bytes, which once the check above has passed are the whole
        // body.
        JsonReader(StringReader(source.readUtf8(source.buffer.size))).use(::parseAttributionMetadata)
    }
}

/**
 * Reads only code and data.accepted from the root object and skips every other field; a missing
 * field stays null, and a repeated key keeps its last value.
 */
private fun parseAttributionMetadata(reader: JsonReader): AttributionResponseMetadata {
    var code: Int? = null
    var accepted: Boolean? = null
    reader.isLenient = true
    reader.beginObject()
    while (reader.hasNext()) {
        when (reader.nextName()) {
            "code" -> {
                // code must be a JSON number written as a plain integer that fits in Int: 7 and -3
                // pass, while 1.0, 1e2 or a quoted "0" throw.
                require(reader.peek() == JsonToken.NUMBER)
                code = reader.nextString()
                    .takeIf { it.matches(Regex("-?[0-9]+")) }
                    ?.toIntOrNull()
                    ?: throw IllegalArgumentException()
            }
            "data" -> when (reader.peek()) {
                // data may be null or an object; any other token makes beginObject throw.
                JsonToken.NULL -> reader.nextNull()
                else -> {
                    reader.beginObject()
                    while (reader.hasNext()) {
                        when (reader.nextName()) {
                            "accepted" -> {
                                // accepted must be a JSON boolean, so a quoted "true" is rejected.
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
    // Lenient mode accepts further top-level values, so this check rejects anything after the root
    // object.
    require(reader.peek() == JsonToken.END_DOCUMENT)
    return AttributionResponseMetadata(code = code, accepted = accepted)
}

/**
 * Returns data only when code is 0 and data is present. Otherwise it throws RuntimeApiException
 * with the server message, or with a fixed fallback text when that message is null or blank.
 */
fun <T> ApiEnvelope<T>.requireRuntimeData(): T {
    val payload = data
    if (code == 0 && payload != null) return payload
    throw RuntimeApiException(
        code = code,
        message = message?.takeIf { it.isNotBlank() } ?: "页面初始化失败，请稍后重试。",
    )
}

internal suspend fun RuntimeApi.submitAttributionWithDiagnostics(
    runtimeToken: String,
    payload: RuntimeAttributionRequest,
): Boolean {
    // An existing trace is continued so this upload joins it; a new SUPPLEMENT trace is started
    // only when none exists.
    val trace = AcquisitionOaidDiagnostics.currentTrace()
        ?: AcquisitionOaidDiagnostics.newTrace(OaidTrigger.SUPPLEMENT)
    val startedAt = AcquisitionOaidDiagnostics.nowMillis()
    AcquisitionOaidDiagnostics.event(trace, OaidStage.UPLOAD, OaidStatus.STARTED)
    // The trace id is sent as X-Request-Id so the request can be tied to its diagnostic events.
    // Exceptions thrown by this call itself are not caught here.
    val response = submitAttributionResponse(runtimeToken, payload, trace.id)
    val metadata = try {
        // Non-2xx responses carry their JSON in errorBody, so either body is parsed; if both are
        // null, requireNotNull throws and the upload is logged as PARSE_FAILED.
        val body = response.body() ?: response.errorBody()
        readAttributionMetadata(requireNotNull(body))
    } catch (error: CancellationException) {
        throw error
    } catch (error: Exception) {
        AcquisitionOaidDiagnostics.event(
            trace = trace,
            stage = OaidStage.UPLOAD,
            result = OaidStatus.PARSE_FAILED,
            elapsedMs = AcquisitionOaidDiagnostics.nowMillis() - startedAt,
            httpStatus = response.raw().code,
            error = error,
        )
        return false
    }
    // All three conditions must hold. HTTP 200 with code 0 but accepted missing gives REJECTED and
    // false, and so does HTTP 500 with code 0 and accepted true.
    val success = response.raw().isSuccessful && metadata.code == 0 && metadata.accepted == true
    AcquisitionOaidDiagnostics.event(
        trace = trace,
        stage = OaidStage.UPLOAD,
        result = if (success) OaidStatus.RECEIVED else OaidStatus.REJECTED,
        elapsedMs = AcquisitionOaidDiagnostics.nowMillis() - startedAt,
        httpStatus = response.raw().code,
        businessCode = metadata.code,
        accepted = metadata.accepted,
    )
    return success
}
