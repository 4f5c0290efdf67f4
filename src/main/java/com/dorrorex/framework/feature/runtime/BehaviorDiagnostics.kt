/*
 * Exposes one shared diagnostic buffer for the whole process and forwards record, take and finish
 * to it.
 */
package com.dorrorex.framework.feature.runtime

object BehaviorDiagnostics {
  const val HEADER = "X-Behavior-Diagnostics"
  private val buffer = BehaviorDiagnosticBuffer()
  fun record(reason: BehaviorDiagnosticReason) = buffer.record(reason)
  fun take(forced: Boolean, path: String) = buffer.take(forced, path)
  fun finish(batch: BehaviorDiagnosticBuffer.Batch, success: Boolean) = buffer.finish(batch, success)
  /**
   * Paths are matched by exact string equality, so a trailing slash or query string does not
   * match. The set is rebuilt on every call.
   */
  internal fun acceptsPath(path: String): Boolean =
    path in setOf(
      "/api/v1/runtime/bootstrap", "/api/v1/auth/sms-login",
      "/api/v1/auth/one-login", "/api/v1/behavior/events",
    )
}
