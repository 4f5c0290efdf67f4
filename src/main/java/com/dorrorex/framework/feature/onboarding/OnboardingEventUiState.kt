/*
 * Holds the onboarding event form state. Whether the user can continue is decided by
 * OnboardingEventPolicy from the three codes, not from the names.
 */
package com.dorrorex.framework.feature.onboarding

data class OnboardingEventUiState(
    val provinceCode: String = "",
    val provinceName: String = "",
    val cityCode: String = "",
    val cityName: String = "",
    val caseTypeCode: String = "",
    val caseTypeLabel: String = "",
    val regionError: String? = null,
    val caseTypeError: String? = null,
    val saving: Boolean = false,
) {
    val canContinue: Boolean
        get() = OnboardingEventPolicy.isValid(provinceCode, cityCode, caseTypeCode)

    /**
     * Trims and drops blank names, then removes a city equal to its province, so "A"/"A" shows "A"
     * and "A"/"" shows "A".
     */
    val regionDisplay: String
        get() = listOf(provinceName.trim(), cityName.trim())
            .filter { it.isNotEmpty() }
            .distinct()
            .joinToString(" ")
}
