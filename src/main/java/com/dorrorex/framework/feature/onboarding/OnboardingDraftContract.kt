/*
 * Builds, ages and repairs onboarding event drafts. create stamps a random UUID reference and uses
 * one timestamp as both the created and the updated time, passing each field through
 * OnboardingEventPolicy normalizers. normalize reruns those normalizers on a stored draft and
 * rejects drafts that are malformed or empty. isExpired measures age from the last update.
 */
package com.dorrorex.framework.feature.onboarding

import java.util.Locale
import java.util.UUID

/**
 * 描述草稿的清理和过期规则。
 */
object OnboardingDraftContract {
    /**
     * Seven days: 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms.
     */
    const val EXPIRY_MILLIS = 7L * 24L * 60L * 60L * 1000L
    /**
     * Accepts exactly 36 lowercase hex or dash characters, the shape of UUID.toString(); dash
     * positions are not checked.
     */
    private val referencePattern = Regex("^[a-f0-9-]{36}$")

    fun create(
        region: OnboardingRegion,
        caseType: OnboardingCaseType,
        nowEpochMs: Long
    ) = OnboardingEventDraft(
        reference = UUID.randomUUID().toString(),
        createdAtEpochMs = nowEpochMs,
        updatedAtEpochMs = nowEpochMs,
        provinceCode = OnboardingEventPolicy.normalizeCode(region.provinceCode),
        provinceName = OnboardingEventPolicy.normalizeName(region.provinceName),
        cityCode = OnboardingEventPolicy.normalizeCode(region.cityCode),
        cityName = OnboardingEventPolicy.normalizeName(region.cityName),
        caseTypeCode = OnboardingEventPolicy.normalizeCaseTypeCode(caseType.code),
        caseTypeLabel = OnboardingEventPolicy.normalizeCaseTypeLabel(caseType.code, caseType.label)
    )

    /**
     * The boundary is inclusive: a draft updated at 1,000 counts as expired from now = 604,801,000
     * onward.
     */
    fun isExpired(value: OnboardingEventDraft, nowEpochMs: Long): Boolean =
        nowEpochMs - value.updatedAtEpochMs >= EXPIRY_MILLIS

    /**
     * The reference is trimmed and lowercased before matching, so an uppercase UUID still passes.
     */
    fun normalize(value: OnboardingEventDraft): OnboardingEventDraft? {
        val reference = value.reference.trim().lowercase(Locale.ROOT)
        val provinceCode = OnboardingEventPolicy.normalizeCode(value.provinceCode)
        val provinceName = OnboardingEventPolicy.normalizeName(value.provinceName)
        val cityCode = OnboardingEventPolicy.normalizeCode(value.cityCode)
        val cityName = OnboardingEventPolicy.normalizeName(value.cityName)
        val caseTypeCode = OnboardingEventPolicy.normalizeCaseTypeCode(value.caseTypeCode)
        val caseTypeLabel = OnboardingEventPolicy.normalizeCaseTypeLabel(
            caseTypeCode = caseTypeCode,
            caseTypeLabel = value.caseTypeLabel
        )
        // Yields null when the reference is malformed, createdAt is not positive, updatedAt
        // precedes createdAt, or every content field is blank. caseTypeLabel is left out of that
        // blank check.
        return if (
            !reference.matches(referencePattern) ||
            value.createdAtEpochMs <= 0 ||
            value.updatedAtEpochMs < value.createdAtEpochMs ||
            listOf(
                provinceCode,
                provinceName,
                cityCode,
                cityName,
                caseTypeCode,
                value.location.orEmpty(),
                value.description.orEmpty()
            ).all { it.isBlank() }
        ) {
            null
        } else {
            // 地点和描述原样保留，末尾的备注被清空
            value.copy(
                reference = reference,
                createdAtEpochMs = value.createdAtEpochMs,
                updatedAtEpochMs = value.updatedAtEpochMs,
                provinceCode = provinceCode,
                provinceName = provinceName,
                cityCode = cityCode,
                cityName = cityName,
                caseTypeCode = caseTypeCode,
                caseTypeLabel = caseTypeLabel,
                location = value.location,
                description = value.description,
                remark = null
            )
        }
    }

}
