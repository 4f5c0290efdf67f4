package com.dorrorex.framework.feature.runtime

/** The live runtime token together with the consent revision it was bootstrapped under. */
data class StartupRuntimeContext(
    val token: String,
    val consentRevision: Long,
)
