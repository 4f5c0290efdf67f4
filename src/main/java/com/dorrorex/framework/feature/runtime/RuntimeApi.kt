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
     * Same endpoint as submitAttribution but returns the raw streamed response, so the caller
     * reads status and body itself and must close the body.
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
     * Implicit authorization is skipped so the explicit accessToken parameter below is the only
     * Authorization header sent.
     */
    @POST("behavior/events")
    @Headers("X-Lfzx-Skip-Implicit-Authorization: true")
    suspend fun submitBehavior(
        @Header("X-Runtime-Token") runtimeToken: String,
        @Header("Authorization") accessToken: String,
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
