/*
 * Maps a lead submission status to the icon, title, expectation text, progress stage and stage
 * label shown in the consultation screens, and formats timestamps for display. Every function is
 * stateless. isTerminal is the one function that takes a record, and it converts the record's
 * stored status string through LeadSubmissionStatus.from before testing it.
 */
package com.dorrorex.framework.feature.consult

import com.dorrorex.framework.R

import java.time.LocalDate

object ConsultationUiFormatter {
    fun statusIcon(status: LeadSubmissionStatus): Int =
        when (status) {
            LeadSubmissionStatus.ENDPOINT_ACCEPTED,
            LeadSubmissionStatus.LAWYER_ACCEPTED,
            LeadSubmissionStatus.LAWYER_CONNECTED -> R.drawable.golden_ic_shield_check
            LeadSubmissionStatus.SUBMITTED,
            LeadSubmissionStatus.MATCHING -> R.drawable.ic_tabler_certificate
            LeadSubmissionStatus.PERMANENT_FAILED,
            LeadSubmissionStatus.CANCELLED -> R.drawable.ic_lucide_octagon_alert
            LeadSubmissionStatus.RETRYABLE_FAILED -> R.drawable.ic_lucide_octagon_alert
            else -> R.drawable.ic_lucide_message_circle_question_mark
        }

    fun title(status: LeadSubmissionStatus): String =
        when (status) {
            LeadSubmissionStatus.SUBMITTED -> "咨询信息已接收"
            LeadSubmissionStatus.MATCHING -> "正在匹配律师"
            LeadSubmissionStatus.ENDPOINT_ACCEPTED -> "服务方已接收"
            LeadSubmissionStatus.LAWYER_ACCEPTED -> "律师已接手"
            LeadSubmissionStatus.LAWYER_CONNECTED -> "律师已回复"
            LeadSubmissionStatus.RETRYABLE_FAILED -> "提交待重试"
            LeadSubmissionStatus.PERMANENT_FAILED -> "提交没有完成"
            LeadSubmissionStatus.CANCELLED -> "咨询已取消"
            LeadSubmissionStatus.UNKNOWN -> "提交状态需要确认"
        }

    fun expectedMessage(status: LeadSubmissionStatus): String =
        when (status) {
            LeadSubmissionStatus.SUBMITTED -> "咨询已提交，正在为您安排后续处理"
            LeadSubmissionStatus.MATCHING -> "正在为您匹配合适的律师"
            LeadSubmissionStatus.ENDPOINT_ACCEPTED -> "服务方已接收，预计今天内联系您"
            LeadSubmissionStatus.LAWYER_ACCEPTED -> "预计今天内联系您"
            LeadSubmissionStatus.LAWYER_CONNECTED -> "律师已回复，可继续沟通"
            LeadSubmissionStatus.RETRYABLE_FAILED -> "提交暂未完成，请稍后重试"
            LeadSubmissionStatus.PERMANENT_FAILED -> "提交没有完成，请稍后重试"
            LeadSubmissionStatus.CANCELLED -> "本次咨询已取消"
            LeadSubmissionStatus.UNKNOWN -> "处理状态正在同步"
        }

    fun completedStage(status: LeadSubmissionStatus): Int =
        when (status) {
            LeadSubmissionStatus.MATCHING -> 1
            LeadSubmissionStatus.ENDPOINT_ACCEPTED, LeadSubmissionStatus.LAWYER_ACCEPTED -> 2
            LeadSubmissionStatus.LAWYER_CONNECTED -> 3
            else -> 0
        }

    fun acceptStageLabel(status: LeadSubmissionStatus): String =
        when (status) {
            LeadSubmissionStatus.LAWYER_ACCEPTED, LeadSubmissionStatus.LAWYER_CONNECTED -> "律师已接手"
            LeadSubmissionStatus.ENDPOINT_ACCEPTED -> "服务方已接收"
            else -> "等待服务方接收"
        }

    /**
     * RETRYABLE_FAILED is not in the list, so such records still count as open.
     */
    fun isTerminal(record: LeadListItem): Boolean =
        LeadSubmissionStatus.from(record.submitStatus) in
            listOf(LeadSubmissionStatus.LAWYER_CONNECTED, LeadSubmissionStatus.PERMANENT_FAILED, LeadSubmissionStatus.CANCELLED)

    fun friendlyTime(value: String?): String {
        if (value.isNullOrBlank()) return "时间待同步"
        // Turns a value like yyyy-MM-ddTHH:mm:ssZ into yyyy-MM-dd HH:mm; the Z is removed as text,
        // with no zone conversion.
        val normalized = value.replace("T", " ").replace("Z", "").take(16)
        val date = normalized.take(10)
        // LocalDate.now() uses the device's default zone and prints yyyy-MM-dd, so a match keeps
        // only HH:mm after the today prefix.
        if (date == LocalDate.now().toString()) return "今天 ${normalized.drop(11)}"
        val parts = date.split('-')
        val month = parts.getOrNull(1)?.toIntOrNull()
        val day = parts.getOrNull(2)?.toIntOrNull()
        // Month and day are parsed as integers, so parts 03 and 07 give 3月7日 with no year; a value
        // without numeric parts comes back in its normalized form.
        return if (month != null && day != null) "${month}月${day}日" else normalized
    }
}
