/*
 * Immutable city entry that pairs a code with its display name.
 */
package com.dorrorex.framework.feature.onboarding

data class CityOption(
    val code: String,
    val name: String
)
