package com.dorrorex.framework.feature.onboarding

/**
 * The first-launch choices kept between screens; [reference] ties the draft to the quick consult
 * that later takes it over.
 */
data class OnboardingEventDraft(
    val reference: String,
    val createdAtEpochMs: Long,
    val updatedAtEpochMs: Long,
    val provinceCode: String?,
    val provinceName: String?,
    val cityCode: String?,
    val cityName: String?,
    val caseTypeCode: String?,
    val caseTypeLabel: String?,
    val location: String? = null,
    val description: String? = null,
    val remark: String? = null,
)
