/*
 * Holds one lead as mostly non-null values for a list row.
 */
package com.dorrorex.framework.feature.consult

/**
 * Defaults supply a zero id, placeholder names and a non-retryable UNKNOWN status.
 */
data class LeadListItem(
    val leadId: Long = 0L,
    val submitTime: String? = null,
    val caseTypeCode: String = "OTHER",
    val cityCode: String = "",
    val cityName: String = "IP 自动定位",
    val questionTypeValue: Int = 0,
    val questionTypeName: String = "综合咨询",
    val questionSummary: String = "暂无咨询内容",
    val submitStatus: String = "UNKNOWN",
    val canRetry: Boolean = false
)
