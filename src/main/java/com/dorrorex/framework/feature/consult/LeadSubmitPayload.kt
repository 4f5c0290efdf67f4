/*
 * Holds a submission response, with each field defaulting to null or false when absent.
 */
package com.dorrorex.framework.feature.consult

data class LeadSubmitPayload(
  val leadId: String? = null,
  val leadNo: String? = null,
  val submitStatus: String? = null,
  val duplicate: Boolean = false,
  val idempotentReplay: Boolean = false,
  val submittedAt: String? = null,
)
