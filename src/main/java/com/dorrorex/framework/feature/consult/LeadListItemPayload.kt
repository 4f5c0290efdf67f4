/*
 * Carries one lead record; every field is nullable and defaults to null, so any subset of values
 * constructs an instance.
 */
package com.dorrorex.framework.feature.consult

/**
 * leadId is text here, unlike the Long in LeadListItem.
 */
data class LeadListItemPayload(
    val leadId: String? = null,
    val leadNo: String? = null,
    val caseTypeCode: String? = null,
    val provinceCode: String? = null,
    val provinceName: String? = null,
    val cityCode: String? = null,
    val cityName: String? = null,
    val questionSummary: String? = null,
    val submitStatus: String? = null,
    val duplicate: Boolean? = null,
    val submittedAt: String? = null,
    val completedAt: String? = null
)
