/*
 * Holds the client, entry-source, installation and protocol-version strings for a runtime
 * bootstrap, with attribution and acquisition consent optional as null.
 */
package com.dorrorex.framework.feature.runtime

data class RuntimeBootstrapRequest(
    val clientIdentifier: String,
    val clientType: String,
    val entrySource: String,
    val installationId: String,
    val runtimeProtocolVersion: String,
    val attribution: RuntimeAttributionIdentifiers? = null,
    val acquisitionConsent: AcquisitionConsentCommand? = null
)
