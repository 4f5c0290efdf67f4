package com.dorrorex.framework.config

/**
 * Values here are fixed in source, so switching environments means editing this file; only the server
 * address can also be set at run time, through [SERVER_ADDRESS_PROPERTY].
 */
object AppBuildConfig {
  val environment: String = "production"
  val debug: Boolean = false
  /** A run on this machine points the app at its own server with this system property. */
  const val SERVER_ADDRESS_PROPERTY = "app.serverAddress"
  val serverAddress: String
    get() = System.getProperty(SERVER_ADDRESS_PROPERTY) ?: when {
      // With debug false, this branch is never taken and serverAddress is always the second URL.
      debug -> "https://api-dev.staging-host.example/api/v1/"
      else -> "https://api.service-host.example/api/v1/"
    }

}
