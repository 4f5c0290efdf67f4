/*
 * Configuration payload in which every field is nullable and defaults to null, so keys missing
 * from the input stay null.
 */
package com.dorrorex.framework.feature.runtime

import com.google.gson.annotations.SerializedName

/**
 * During Gson parsing, features is filled from either a "features" or a "featureFlags" key.
 */
data class RuntimeAppConfigPayload(
    val configVersion: Int? = null,
    val schemaVersion: Int? = null,
    val notModified: Boolean? = null,
    val minClientVersion: String? = null,
    val versionPolicy: RuntimeVersionPolicyPayload? = null,
    @field:SerializedName(value = "features", alternate = ["featureFlags"])
    val features: Map<String, Boolean>? = null,
    val legalDocuments: List<RuntimeLegalDocumentPayload>? = null,
    val oneLogin: RuntimeOneLoginPayload? = null,
    val publishedAt: String? = null,
)
