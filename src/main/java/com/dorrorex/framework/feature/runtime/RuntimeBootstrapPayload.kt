/*
 * Groups startup data into optional sections, each null by default, so every field needs a null
 * check before use.
 */
package com.dorrorex.framework.feature.runtime

/**
 * The token expiry is a raw string, not a parsed time.
 */
data class RuntimeBootstrapPayload(val serverTime: String? = null, val contextVersion: String? = null, val runtimeToken: String? = null, val runtimeTokenExpiresAt: String? = null, val tenant: RuntimeTenantPayload? = null, val app: RuntimeAppPayload? = null, val client: RuntimeClientPayload? = null, val versionPolicy: RuntimeVersionPolicyPayload? = null, val attribution: RuntimeAttributionPayload? = null, val acquisitionConsent: AcquisitionConsentSnapshot? = null, val h5: RuntimeH5Payload? = null)
