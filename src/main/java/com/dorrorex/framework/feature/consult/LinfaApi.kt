/*
 * Declares the Retrofit service for the consultation backend. It covers SMS and one-tap login,
 * session refresh and logout, account cancellation, consultations with assistant turns and summary
 * confirmation, lead submission and lead messages, and privacy consents. Every call is a suspend
 * function that returns an ApiEnvelope, which callers unwrap with requireData. Credentials are
 * passed as per-call header parameters: a runtime token on the auth and consultation paths, and an
 * Authorization value elsewhere. Where a header parameter is nullable, passing null makes Retrofit
 * leave that header out of the request.
 */
package com.dorrorex.framework.feature.consult

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface LinfaApi {
    /**
     * The fixed X-Lfzx-Skip-Implicit-Authorization header is added to this call and to the other
     * auth calls below. The authorization parameter defaults to null, so no Authorization header
     * is sent unless a caller passes one.
     */
    @Headers("X-Lfzx-Skip-Implicit-Authorization: true")
    @POST("auth/sms/send")
    suspend fun sendSms(@Header("X-Runtime-Token") runtimeToken: String, @Body request: SendSmsRequest, @Header("Authorization") authorization: String? = null): ApiEnvelope<SendSmsResponse>

    @Headers("X-Lfzx-Skip-Implicit-Authorization: true")
    @POST("auth/sms-login")
    suspend fun smsLogin(@Header("X-Runtime-Token") runtimeToken: String, @Body request: SmsLoginRequest): ApiEnvelope<AuthSessionResponse>

    /**
     * One-tap login also needs an X-Request-Id value from the caller, sent alongside the runtime
     * token.
     */
    @Headers("X-Lfzx-Skip-Implicit-Authorization: true")
    @POST("auth/one-login")
    suspend fun oneLogin(
        @Header("X-Runtime-Token") runtimeToken: String,
        @Header("X-Request-Id") requestId: String,
        @Body request: OneLoginRequest,
    ): ApiEnvelope<AuthSessionResponse>

    @Headers("X-Lfzx-Skip-Implicit-Authorization: true")
    @POST("auth/sms/verify")
    suspend fun verifySms(@Header("X-Runtime-Token") runtimeToken: String, @Body request: VerifySmsRequest, @Header("Authorization") authorization: String? = null): ApiEnvelope<VerifySmsResponse>

    /**
     * Refresh returns an AuthSessionResponse, the same shape that both login calls return.
     */
    @Headers("X-Lfzx-Skip-Implicit-Authorization: true")
    @POST("auth/refresh")
    suspend fun refresh(@Header("X-Runtime-Token") runtimeToken: String, @Body request: RefreshAuthRequest): ApiEnvelope<AuthSessionResponse>

    /**
     * From logout down to the account endpoints, Authorization is a non-null parameter. The logout
     * envelope carries untyped data.
     */
    @POST("auth/logout")
    suspend fun logout(
        @Header("Authorization") authorization: String,
    ): ApiEnvelope<Any?>

    @GET("me")
    suspend fun currentSession(@Header("Authorization") authorization: String): ApiEnvelope<CurrentSessionResponse>

    @POST("me/account-cancellation")
    suspend fun requestAccountCancellation(
        @Header("Authorization") authorization: String,
        @Body request: AccountCancellationRequest,
    ): ApiEnvelope<AccountCancellationPayload>

    /**
     * This is the only call here that declares no header parameters.
     */
    @GET("support/contact")
    suspend fun supportContact(): ApiEnvelope<SupportContactResponse>

    /**
     * Creation requires the runtime token but accepts a null Authorization, in which case the
     * header is omitted.
     */
    @POST("consultations")
    suspend fun createConsultation(
        @Header("X-Runtime-Token") runtimeToken: String,
        @Header("Authorization") authorization: String?,
        @Body request: CreateConsultationRequest,
    ): ApiEnvelope<ConsultationPayload>

    /**
     * Restoring accepts null for both the runtime token and Authorization. The argument fills the
     * {consultationId} path segment.
     */
    @GET("consultations/{consultationId}")
    suspend fun restoreConsultation(
        @Header("X-Runtime-Token") runtimeToken: String?,
        @Header("Authorization") authorization: String?,
        @Path("consultationId") consultationId: String,
    ): ApiEnvelope<ConsultationRecoveryPayload>

    @POST("consultations/{consultationId}/assistant-turns")
    suspend fun createAssistantTurn(
        @Header("X-Runtime-Token") runtimeToken: String,
        @Header("Authorization") authorization: String?,
        @Path("consultationId") consultationId: String,
        @Body request: AssistantTurnRequest,
    ): ApiEnvelope<ConsultationPayload>

    /**
     * Summary confirmation, lead submission and lead messages all require a non-null
     * Authorization, unlike the consultation calls above.
     */
    @POST("consultations/{consultationId}/summary-confirmations")
    suspend fun confirmConsultationSummary(
        @Header("Authorization") authorization: String,
        @Path("consultationId") consultationId: String,
        @Body request: SummaryConfirmationRequest,
    ): ApiEnvelope<SummaryConfirmationPayload>

    /**
     * The caller supplies the Idempotency-Key header value for each submission.
     */
    @POST("leads")
    suspend fun submitConsultationLead(
        @Header("Authorization") authorization: String,
        @Header("Idempotency-Key") idempotencyKey: String,
        @Body request: LeadSubmitRequest,
    ): ApiEnvelope<LeadSubmitPayload>

    @POST("consultations/{consultationId}/messages")
    suspend fun postLeadMessage(
        @Header("Authorization") authorization: String,
        @Path("consultationId") consultationId: String,
        @Body request: PostLeadMessageRequest,
    ): ApiEnvelope<PostLeadMessagePayload>

    /**
     * Fetches one page of messages. A null afterMessageId leaves that query parameter out, and
     * pageSize defaults to 50.
     */
    @GET("consultations/{consultationId}/messages")
    suspend fun postLeadMessages(
        @Header("Authorization") authorization: String,
        @Path("consultationId") consultationId: String,
        @Query("afterMessageId") afterMessageId: String? = null,
        @Query("pageSize") pageSize: Int = 50,
    ): ApiEnvelope<PostLeadMessagePagePayload>

    @GET("me/leads")
    suspend fun myLeads(
        @Header("Authorization") authorization: String,
    ): ApiEnvelope<LeadListPayload>

    @GET("privacy/documents/current")
    suspend fun currentPrivacyDocuments(@Header("Authorization") authorization: String): ApiEnvelope<CurrentDocumentsPayload>

    /**
     * This call and recordConsultationContactConsent post to the same privacy/consents path and
     * differ only in their request body type.
     */
    @POST("privacy/consents")
    suspend fun recordConsent(@Header("Authorization") authorization: String, @Body request: ConsentRequest): ApiEnvelope<ConsentResponse>

    @POST("privacy/consents")
    suspend fun recordConsultationContactConsent(
        @Header("Authorization") authorization: String,
        @Body request: ConsultationContactConsentRequest,
    ): ApiEnvelope<ConsentResponse>
}
