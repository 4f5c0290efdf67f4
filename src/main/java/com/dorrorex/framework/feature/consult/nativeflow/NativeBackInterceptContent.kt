/*
 * Carries the stage and the four display strings one back-intercept prompt needs.
 */
package com.dorrorex.framework.feature.consult.nativeflow

data class NativeBackInterceptContent(
    val stage: NativeBackInterceptStage,
    val title: String,
    val description: String,
    val quotedQuestion: String,
    val primaryAction: String,
)
