/*
 * Unwraps ApiEnvelope responses and maps lead-list and account-cancellation payloads into domain
 * values. Blank fields get fallback text, and codes are trimmed and uppercased before labels are
 * chosen.
 */
@file:JvmName("LinfaApiKt")

package com.dorrorex.framework.feature.consult

import com.dorrorex.framework.base.DispatchFunction

const val ACCOUNT_CANCELLATION_SUCCESS_MESSAGE = "注销成功"

fun <T> ApiEnvelope<T>.requireData(): T {
    val value = data
    // Both conditions must hold, so code 0 with null data still throws. A blank server message is
    // replaced by the generic text.
    if (code == 0 && value != null) return value
    throw ApiEnvelopeException(code, message?.takeIf { it.isNotBlank() } ?: "服务响应异常，请稍后重试。")
}

/**
 * Gives Java callers a static LinfaApiKt.requireEnvelopeData(envelope).
 */
@JvmName("requireEnvelopeData")
fun <T> requireData(envelope: ApiEnvelope<T>): T = envelope.requireData()

/**
 * Null items yield an empty list. The sequence maps lazily, so only the first limit items are
 * converted, and a negative limit makes take throw.
 */
@Suppress("UNCHECKED_CAST")
fun LeadListPayload.toDomain(limit: Int): List<LeadListItem> =
    items.orEmpty()
        .asSequence()
        .map(DispatchFunction(4) as (LeadListItemPayload) -> LeadListItem)
        .take(limit)
        .toList()

/**
 * A missing or non-numeric leadId becomes 0. For example, " traffic_accident " becomes
 * TRAFFIC_ACCIDENT and gets its traffic-accident label.
 */
fun LeadListItemPayload.toLeadListItem(): LeadListItem =
            LeadListItem(
                leadId?.toLongOrNull() ?: 0L,
                submittedAt,
                caseTypeCode?.trim()?.uppercase()?.takeIf { code -> code.isNotBlank() } ?: "OTHER",
                cityCode.orEmpty(),
                locationDisplayName(this),
                questionTypeName = toQuestionTypeName(caseTypeCode),
                questionSummary = questionSummary?.trim()?.takeIf { summary -> summary.isNotBlank() } ?: "暂无咨询内容",
                submitStatus = submitStatus?.takeIf { status -> status.isNotBlank() } ?: "UNKNOWN",
            )

// Province and city joined with a space; falls back to the city code, then to IP-based location.
private fun locationDisplayName(item: LeadListItemPayload): String {
    // distinct removes a city name equal to the province name, leaving a single part.
    val parts = listOf(item.provinceName, item.cityName)
        .mapNotNull { it?.trim()?.takeIf { part -> part.isNotBlank() } }
        .distinct()
    if (parts.isNotEmpty()) return parts.joinToString(" ")
    return item.cityCode?.trim()?.takeIf { it.isNotBlank() } ?: "IP 自动定位"
}

private fun toQuestionTypeName(caseTypeCode: String?): String =
    when (caseTypeCode?.trim()?.uppercase()) {
        // Null, blank and OTHER share the general label. An unknown code is returned as given,
        // untrimmed.
        null, "", "OTHER" -> "综合咨询"
        "INFRINGEMENT_DISPUTE" -> "侵权纠纷"
        "TRAFFIC_ACCIDENT" -> "交通事故"
        "CONTRACT_DISPUTE" -> "合同纠纷"
        "DEBT_DISPUTE" -> "借贷纠纷"
        "MARRIAGE_FAMILY" -> "婚姻家事"
        "PROPERTY_DISPUTE" -> "房产纠纷"
        "LABOR_WAGE_ARREARS" -> "劳动欠薪"
        "COMPANY_LAW" -> "公司法律"
        else -> caseTypeCode.orEmpty()
    }

fun AccountCancellationPayload.toDomain(): AccountCancellationResponse {
    val cancellationStatus = status?.trim()?.uppercase().orEmpty()
    // Throws IllegalArgumentException unless the trimmed, uppercased status is CANCELLED. Missing
    // ids become empty strings.
    require(cancellationStatus == "CANCELLED") { "服务端未确认账号已注销，请稍后重试。" }
    return AccountCancellationResponse(requestId.orEmpty(), requestNo.orEmpty(), cancellationStatus, ACCOUNT_CANCELLATION_SUCCESS_MESSAGE)
}
