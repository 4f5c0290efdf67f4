/*
 * Immutable value of four boolean flags plus a nullable target main-tab string.
 */
package com.dorrorex.framework.feature.consult.nativeflow

data class QuickConsultReturnState(
    val consultationCompleted: Boolean,
    val hasRestorableDraft: Boolean,
    val openRecords: Boolean,
    val targetMainTab: String?,
    val returnGuideConsumed: Boolean,
)
