package com.dorrorex.framework.feature.onboarding

/**
 * Normalizes the onboarding choices and turns a draft into the first consultation message.
 */
object OnboardingEventPolicy {
    fun normalizeCode(code: String?): String = code.orEmpty().trim()

    fun normalizeName(name: String?): String = name.orEmpty().trim()

    /**
     * Only a known case type survives, in its canonical uppercase form; anything else becomes "".
     */
    fun normalizeCaseTypeCode(code: String?): String = OnboardingCaseTypes.findByCode(code)?.code.orEmpty()

    /**
     * The label always follows the code; with no known code a known label is kept, else "".
     */
    fun normalizeCaseTypeLabel(caseTypeCode: String?, caseTypeLabel: String?): String =
        (OnboardingCaseTypes.findByCode(caseTypeCode) ?: OnboardingCaseTypes.findByLabel(caseTypeLabel))?.label.orEmpty()

    /**
     * A known case type is required; the region is optional but, when given, needs both codes.
     */
    fun isValid(provinceCode: String?, cityCode: String?, caseTypeCode: String?): Boolean =
        caseTypeError(caseTypeCode) == null && normalizeCode(provinceCode).isEmpty() == normalizeCode(cityCode).isEmpty()

    fun caseTypeError(caseTypeCode: String?): String? =
        if (normalizeCaseTypeCode(caseTypeCode).isEmpty()) "请选择您遇到的问题类型。" else null

    /**
     * Null when the draft names no case type and has no description, so there is nothing to send.
     */
    fun composeConsultationMessage(draft: OnboardingEventDraft?): String? {
        if (draft == null) return null
        val label = normalizeCaseTypeLabel(draft.caseTypeCode, draft.caseTypeLabel)
        val description = draft.description.orEmpty().trim()
        // A region or location alone makes no message.
        if (label.isEmpty() && description.isEmpty()) return null
        val region = OnboardingRegionDisplayPolicy.INSTANCE.summary(draft.provinceName, draft.cityName)
        // Lines come in this fixed order, empty parts are skipped, and the rest are joined by
        // "\n". For example, a label alone gives one line.
        return listOfNotNull(
            label.takeIf { it.isNotEmpty() }?.let { "我想咨询${it}方面的问题。" },
            region.takeIf { it.isNotEmpty() }?.let { "所在地区：$it" },
            draft.location?.trim()?.takeIf { it.isNotEmpty() }?.let { "地点：$it" },
            description.takeIf { it.isNotEmpty() },
        ).joinToString("\n")
    }
}
