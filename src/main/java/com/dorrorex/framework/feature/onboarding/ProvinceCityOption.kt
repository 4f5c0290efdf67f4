/*
 * A province choice with its code, name and selectable cities.
 */
package com.dorrorex.framework.feature.onboarding

data class ProvinceCityOption(
    val code: String,
    val name: String,
    val cities: List<CityOption>,
)
