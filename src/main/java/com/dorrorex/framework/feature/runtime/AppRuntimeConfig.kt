/*
 * App configuration built from the config response, with missing versions defaulted and incomplete
 * legal documents dropped.
 */
package com.dorrorex.framework.feature.runtime

data class AppRuntimeConfig(
    val configVersion: Int,
    val schemaVersion: Int,
    val minClientVersion: String?,
    val features: Map<String, Boolean>,
    val legalDocuments: List<RuntimeLegalDocument>,
    val oneLogin: RuntimeOneLoginConfig,
    val publishedAt: String?,
)
