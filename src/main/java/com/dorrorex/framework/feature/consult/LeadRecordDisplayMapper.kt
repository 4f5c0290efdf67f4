/*
 * Turns a stored lead row into five display strings: a case label, a headline and a detail taken
 * from a cleaned summary, a status label and an expected-contact line. map drives the flow. It
 * parses the raw status with LeadSubmissionStatus.from, resolves the label with caseLabel and
 * cleans the summary with sanitizeSummary. It then splits the summary into segments, and fallback
 * text fills in when nothing is left. The object holds no mutable state.
 */
package com.dorrorex.framework.feature.consult

import java.util.Locale

/**
 * Keeps lead rows readable even when persisted summaries contain internal labels or
 * location context.
 */
internal object LeadRecordDisplayMapper {
  // Internal answer codes and the readable text that replaces them in summaries.
  private val MACHINE_COPY = linkedMapOf(
    "CompanyOwesWages" to "公司拖欠工资",
    "IsEmployed" to "目前仍在职",
    "NotEmployed" to "目前已离职",
    "OverFive" to "涉及金额5万元以上",
    "UnderFive" to "涉及金额5万元以内",
    "OverHalfYear" to "已持续超过半年",
    "UnderHalfYear" to "持续不足半年",
    "NotProvided" to "暂未提供相关材料",
    "Provided" to "已提供相关材料",
  )

  data class Display(
    val caseLabel: String,
    val headline: String,
    val detail: String,
    val statusLabel: String,
    val expectedContact: String,
  )

  fun map(record: LeadListItem): Display {
    val status = LeadSubmissionStatus.from(record.submitStatus)
    val caseLabel = caseLabel(record.caseTypeCode, record.questionTypeName)
    val cleanSummary = sanitizeSummary(record.questionSummary)
    // Splits on full-width and ASCII semicolons and on full stops: "A；B。C" gives segments [A, B,
    // C], so the headline is A and the detail is "B · C".
    val segments = cleanSummary
      .split('；', ';', '。')
      .map { it.trim() }
      .filter { it.isNotBlank() }
    val headline = segments.firstOrNull() ?: fallbackHeadline(caseLabel)
    // With only one segment the joined detail is blank, so ifBlank substitutes the label-based
    // fallback; an empty summary triggers both fallbacks.
    val detail = segments.drop(1).joinToString(" · ").ifBlank { fallbackDetail(caseLabel) }
    return Display(
      caseLabel = caseLabel,
      headline = headline,
      detail = detail,
      statusLabel = status.label,
      expectedContact = expectedContact(status),
    )
  }

  fun caseLabel(caseTypeCode: String?, fallbackName: String?): String {
    // Known codes match after trimming and uppercasing, so " labor_dispute " maps the same as
    // "LABOR_DISPUTE".
    val mapped = when (caseTypeCode?.trim()?.uppercase(Locale.ROOT)) {
      "LABOR_WAGE_ARREARS", "LABOR_DISPUTE" -> "劳动纠纷"
      "TRAFFIC_ACCIDENT" -> "交通事故"
      "DEBT_DISPUTE" -> "债权债务"
      "MARRIAGE_FAMILY" -> "婚姻家事"
      "CONTRACT_DISPUTE" -> "合同纠纷"
      "PROPERTY_DISPUTE" -> "房产纠纷"
      "INFRINGEMENT_DISPUTE" -> "侵权纠纷"
      "COMPANY_LAW" -> "公司法律"
      else -> null
    }
    // An unknown or null code falls back to the supplied name only when it has no capitalised
    // identifier-like token; otherwise the generic label is used.
    return mapped ?: fallbackName?.trim()?.takeIf(::isUserReadable) ?: "综合咨询"
  }

  /**
   * Order matters: location fields go first, then MACHINE_COPY codes are translated before the
   * catch-all regex strips remaining capitalised tokens, which would otherwise erase codes like
   * IsEmployed instead of replacing them. Null or fully stripped input yields "".
   */
  fun sanitizeSummary(raw: String?): String = raw.orEmpty()
    .replace(Regex("事情发生地点[:：][^；;。]*[；;。]?"), "")
    .replace(Regex("(?:省份|城市|定位|IP)[:：][^；;。]*[；;。]?", RegexOption.IGNORE_CASE), "")
    .replace(Regex("^(?:用户陈述|咨询摘要|事情经过)[:：]"), "")
    .let { text ->
      MACHINE_COPY.entries.fold(text) { acc, (code, copy) -> acc.replace(code, copy, ignoreCase = true) }
    }
    .replace(Regex("\\b[A-Z][A-Za-z0-9_]{2,}\\b"), "")
    .replace(Regex("[；;。]{2,}"), "；")
    .replace(Regex("\\s+"), " ")
    .trim(' ', '；', ';', '。', '，', ',')
    .takeIf { it.isNotBlank() }
    .orEmpty()

  private fun isUserReadable(value: String): Boolean =
    value.isNotBlank() && !Regex("[A-Z][A-Za-z0-9_]{2,}").containsMatchIn(value)

  /**
   * Only five case labels have a specific headline; every other label, including the generic one,
   * gets the default.
   */
  private fun fallbackHeadline(caseLabel: String): String = when (caseLabel) {
    "劳动纠纷" -> "工资、辞退或工伤问题"
    "债权债务" -> "借款、欠款或追偿问题"
    "合同纠纷" -> "合同履行或违约问题"
    "婚姻家事" -> "婚姻、财产或抚养问题"
    "交通事故" -> "事故责任或赔偿问题"
    else -> "已提交法律咨询"
  }

  private fun fallbackDetail(caseLabel: String): String = "${caseLabel}内容已记录"

  /**
   * The when is exhaustive over the enum, so adding a status forces a new branch here.
   */
  private fun expectedContact(status: LeadSubmissionStatus): String = when (status) {
    LeadSubmissionStatus.SUBMITTED -> "信息已提交，等待服务方处理"
    LeadSubmissionStatus.MATCHING -> "正在匹配合适的律师"
    LeadSubmissionStatus.ENDPOINT_ACCEPTED -> "预计今天内联系您"
    LeadSubmissionStatus.LAWYER_ACCEPTED -> "预计今天内联系您"
    LeadSubmissionStatus.LAWYER_CONNECTED -> "已收到律师回复，可继续沟通"
    LeadSubmissionStatus.RETRYABLE_FAILED -> "提交暂未完成，可稍后重试"
    LeadSubmissionStatus.PERMANENT_FAILED -> "提交未完成，请稍后重试"
    LeadSubmissionStatus.CANCELLED -> "本次咨询已取消"
    LeadSubmissionStatus.UNKNOWN -> "处理状态正在同步"
  }
}
