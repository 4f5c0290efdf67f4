/*
 * Decorates each outgoing request with an optional stored bearer token, app identity, channel,
 * version and request-ID headers, plus a behavior-diagnostics batch. Identity, token and channel
 * come through injected providers. The batch is taken before proceeding and finished afterwards as
 * delivered or failed.
 */
package com.dorrorex.framework.net.interceptor

import com.dorrorex.framework.LfzxApplication
import com.dorrorex.framework.base.StaticValueSupplier
import com.dorrorex.framework.config.AppIdentity
import com.dorrorex.framework.config.DistributionChannelProvider
import com.dorrorex.framework.feature.runtime.BehaviorDiagnostics
import com.dorrorex.framework.feature.runtime.BehaviorStatistics
import com.dorrorex.framework.net.interceptor.EncryptInterceptorKt.SKIP_IMPLICIT_AUTHORIZATION_HEADER
import com.dorrorex.framework.util.RequestIds
import com.dorrorex.framework.util.UserInfoUtil
import okhttp3.Interceptor
import okhttp3.Response

class EncryptInterceptor internal constructor(
    private val identityProvider: () -> AppIdentity,
    private val tokenProvider: () -> String,
    private val channelProvider: () -> String,
) : Interceptor {
    /**
     * The no-arg constructor gets all three providers from StaticValueSupplier through unchecked
     * casts to function types.
     */
    @Suppress("UNCHECKED_CAST")
    constructor() : this(
        identityProvider = StaticValueSupplier(5) as () -> AppIdentity,
        tokenProvider = StaticValueSupplier(6) as () -> String,
        channelProvider = StaticValueSupplier(7) as () -> String,
    )

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val identity = identityProvider()
        // Repeats the policy checks that need no token, so tokenProvider is called only when an
        // injected header could be used; the decorator checks again and also rejects a blank
        // token.
        val shouldAttachImplicitAuthorization = request.headers[SKIP_IMPLICIT_AUTHORIZATION_HEADER] != "true" &&
            request.headers["Authorization"].isNullOrBlank()
        val authenticatedRequest = ImplicitAuthorizationRequestDecorator.decorate(
            request = request,
            storedAccessToken = if (shouldAttachImplicitAuthorization) {
                tokenProvider()
            } else {
                ""
            },
        )
        // header() replaces any existing value, so caller-set identity headers are overwritten.
        // X-Request-Id keeps a non-blank caller value and otherwise gets a new one from
        // RequestIds.
        val builder = authenticatedRequest.newBuilder()
            .header("X-App-Code", identity.appCode)
            .header("X-Client-Code", identity.clientCode)
            .header("X-Distribution-Channel-Code", channelProvider())
            .header("X-Client-Version", identity.versionName)
            .header("X-Client-Build", identity.versionCode.toString())
            .header(
                "X-Request-Id",
                authenticatedRequest.headers["X-Request-Id"]
                    ?.takeIf { it.isNotBlank() }
                    ?: RequestIds.create(),
            )
        // If take throws, the result is null, so a diagnostics problem never blocks the request;
        // the request simply goes out without the header.
        val behaviorDiagnosticsBatch = runCatching {
            BehaviorDiagnostics.take(
                BehaviorStatistics.canRecord(),
                request.url.encodedPath,
            )
        }.getOrNull()
        // 诊断头只由本次取出的批次决定
        builder.removeHeader("X-Behavior-Diagnostics")
        behaviorDiagnosticsBatch?.let { batch ->
            builder.header("X-Behavior-Diagnostics", batch.header)
        }
        // Any HTTP status counts as delivered. Only a thrown error marks the batch failed, and
        // that error is then rethrown unchanged.
        val response = try {
            chain.proceed(builder.build())
        } catch (error: Throwable) {
            behaviorDiagnosticsBatch?.let { batch -> BehaviorDiagnostics.finish(batch, false) }
            throw error
        }
        behaviorDiagnosticsBatch?.let { batch -> BehaviorDiagnostics.finish(batch, true) }
        return response
    }

    companion object {
        @JvmStatic
        fun currentIdentity(): AppIdentity = AppIdentity.current

        /**
         * A null token becomes an empty string.
         */
        @JvmStatic
        fun currentToken(): String = UserInfoUtil.getToken().orEmpty()

        @JvmStatic
        fun resolveChannel(): String = DistributionChannelProvider.resolve(LfzxApplication.instance)
    }
}
