/*
 * Immutable view of a bootstrapped runtime: the validated H5 entry and origin, identity codes,
 * channel, version policy and config.
 */
package com.dorrorex.framework.feature.runtime

data class AppRuntimeSnapshot(
    val contextVersion: String,
    val appCode: String,
    val clientCode: String,
    val distributionChannelCode: String,
    val h5EntryUrl: String,
    val h5AllowedOrigin: String,
    val versionPolicy: ClientVersionPolicy,
    val config: AppRuntimeConfig,
)
