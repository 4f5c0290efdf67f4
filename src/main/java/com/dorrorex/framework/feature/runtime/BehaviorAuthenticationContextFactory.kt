/*
 * Builds a behavior statistics context from injected lambdas that supply permission, generation,
 * runtime, device identity and disclosure. create reads the generation and runtime first, then
 * resolves the identity for that generation. It uses the result only if the generation, permission
 * and runtime are still unchanged.
 */
package com.dorrorex.framework.feature.runtime

import java.util.UUID

class BehaviorAuthenticationContextFactory(
  private val allowed: () -> Boolean, private val generation: () -> Long,
  private val runtime: () -> StartupRuntimeContext?, private val identity: (Long) -> StatisticsDeviceIdentity?,
  private val disclosure: () -> String, private val diagnose: (BehaviorDiagnosticReason) -> Unit,
  private val nextId: () -> String = { UUID.randomUUID().toString() },
) {
  fun create(): BehaviorStatisticsContext? {
    // When collection is not allowed, create returns null without recording a diagnostic, unlike
    // the paths that go through missing.
    if (!allowed()) return null
    val expected = generation()
    val guard = runtime()
    if (guard == null) return missing()
    val id = nextId()
    val device = identity(expected)
    // Discard the result if the state changed while the identity was being resolved.
    if (generation() != expected || !allowed() || runtime() != guard) return missing()
    // A null identity still produces a context, with a null digest and type.
    if (device == null) diagnose(BehaviorDiagnosticReason.DEVICE_CONTEXT_FAILED)
    return BehaviorStatisticsContext(id, device?.digest, device?.type, guard.consentRevision, disclosure())
  }
  private fun missing(): BehaviorStatisticsContext? { diagnose(BehaviorDiagnosticReason.CONTEXT_NOT_READY); return null }
}
