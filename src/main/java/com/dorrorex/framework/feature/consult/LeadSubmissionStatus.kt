/*
 * Normalises raw backend status strings into nine states, each carrying a display label and two
 * grouping flags. from is the only entry point for parsing: it maps several aliases onto one state
 * and turns null or unrecognised text into UNKNOWN.
 */
package com.dorrorex.framework.feature.consult

enum class LeadSubmissionStatus {
  SUBMITTED,
  MATCHING,
  ENDPOINT_ACCEPTED,
  LAWYER_ACCEPTED,
  LAWYER_CONNECTED,
  RETRYABLE_FAILED,
  PERMANENT_FAILED,
  CANCELLED,
  UNKNOWN;

  val label: String
    get() = when (this) {
      SUBMITTED -> "已提交"
      MATCHING -> "匹配中"
      ENDPOINT_ACCEPTED -> "服务方已接收"
      LAWYER_ACCEPTED -> "律师已接手"
      LAWYER_CONNECTED -> "律师已回复"
      RETRYABLE_FAILED -> "待重试"
      PERMANENT_FAILED -> "提交失败"
      CANCELLED -> "已取消"
      UNKNOWN -> "状态不明"
    }

  /**
   * requiresAttention and isSuccessful split the nine values between them, so each value is in
   * exactly one set.
   */
  val requiresAttention: Boolean
    get() = this in setOf(RETRYABLE_FAILED, PERMANENT_FAILED, CANCELLED, UNKNOWN)

  val isSuccessful: Boolean
    get() = this in setOf(
      SUBMITTED,
      MATCHING,
      ENDPOINT_ACCEPTED,
      LAWYER_ACCEPTED,
      LAWYER_CONNECTED,
    )

  companion object {
    // Input is trimmed and uppercased first, so " pending " becomes SUBMITTED; DUPLICATE also
    // counts as SUBMITTED.
    fun from(raw: String?): LeadSubmissionStatus = when (raw?.trim()?.uppercase()) {
      "PENDING", "PENDING_DISPATCH" -> SUBMITTED
      "DISPATCHING" -> MATCHING
      "ACCEPTED_BY_ENDPOINT" -> ENDPOINT_ACCEPTED
      "LAWYER_ACCEPTED", "ACCEPTED" -> LAWYER_ACCEPTED
      "LAWYER_CONNECTED" -> LAWYER_CONNECTED
      "RETRYABLE_FAILED" -> RETRYABLE_FAILED
      "PERMANENT_FAILED", "FAILED" -> PERMANENT_FAILED
      "CANCELLED" -> CANCELLED
      "DUPLICATE" -> SUBMITTED
      else -> UNKNOWN
    }
  }
}
