/*
 * Immutable case type that pairs a stable code with its display label.
 */
package com.dorrorex.framework.feature.onboarding

data class OnboardingCaseType(
    val code: String,
    val label: String
)
