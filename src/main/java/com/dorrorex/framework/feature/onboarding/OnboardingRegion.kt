/*
 * Pairs one province and one city, each by code and display name.
 */
package com.dorrorex.framework.feature.onboarding

data class OnboardingRegion(
    val provinceCode: String,
    val provinceName: String,
    val cityCode: String,
    val cityName: String,
)
