package com.dorrorex.framework.feature.consult

import com.dorrorex.framework.R
import org.junit.Assert.assertEquals
import org.junit.Test

class LeadRecordDisplayTest {
    private fun record(code: String, summary: String, status: String, name: String = "综合咨询") =
        LeadListItem(caseTypeCode = code, questionTypeName = name, questionSummary = summary, submitStatus = status)

    @Test
    fun summariesLoseLocationAndMachineLabelsAndSplitIntoHeadlineAndDetail() {
        // The city part is removed; IsEmployed and OverFive become the detail joined with " · ",
        // and InternalFlag is dropped.
        val display = LeadRecordDisplayMapper.map(
            record("LABOR_WAGE_ARREARS", "用户陈述：公司拖欠工资；城市：深圳；IsEmployed；OverFive；InternalFlag", "DISPATCHING"),
        )
        assertEquals(
            LeadRecordDisplayMapper.Display("劳动纠纷", "公司拖欠工资", "目前仍在职 · 涉及金额5万元以上", "匹配中", "正在匹配合适的律师"),
            display,
        )
    }

    @Test
    fun emptySummariesFallBackToTextFromTheCaseLabel() {
        // A summary left empty once the location is stripped takes its headline and detail from
        // the case label.
        val display = LeadRecordDisplayMapper.map(record("LABOR_DISPUTE", "定位：IP", "ACCEPTED"))
        assertEquals("工资、辞退或工伤问题", display.headline)
        assertEquals("劳动纠纷内容已记录", display.detail)
        assertEquals("预计今天内联系您", display.expectedContact)
        // A code outside the known ones uses the general label.
        assertEquals("综合咨询内容已记录", LeadRecordDisplayMapper.map(record("OTHER", "单句", "X")).detail)
    }

    @Test
    fun caseLabelsPreferTheCodeThenOnlyAReadableName() {
        // The code is trimmed and uppercased, and it wins over the name.
        assertEquals("交通事故", LeadRecordDisplayMapper.caseLabel(" traffic_accident", "x"))
        assertEquals("邻里纠纷", LeadRecordDisplayMapper.caseLabel("NEIGHBOUR", " 邻里纠纷 "))
        // A name like NeighbourCase is not shown; the general label is used instead.
        assertEquals("综合咨询", LeadRecordDisplayMapper.caseLabel("NEIGHBOUR", "NeighbourCase"))
        assertEquals(R.drawable.lanhu_records_labor, LeadCaseIconMapper.iconRes(" labor_wage_arrears "))
        assertEquals(R.drawable.lanhu_common_frame, LeadCaseIconMapper.iconRes("NEIGHBOUR"))
    }

    @Test
    fun payloadsBecomeListItemsWithTheirLocationAndAreCapped() {
        val items = (1..60).map {
            LeadListItemPayload(leadId = "$it", caseTypeCode = " debt_dispute ", provinceName = "北京", cityName = "北京", submitStatus = "")
        }
        val first = LeadListPayload(items).toDomain(50).also { assertEquals(50, it.size) }.first()
        // A blank status becomes UNKNOWN, and a missing summary gets placeholder text.
        assertEquals(LeadListItem(1, null, "DEBT_DISPUTE", "", "北京", 0, "借贷纠纷", "暂无咨询内容", "UNKNOWN"), first)
        // A missing city shows the IP auto-location text.
        assertEquals(LeadListItem(0, cityName = "IP 自动定位"), LeadListItemPayload(leadId = "x").toLeadListItem())
    }
}
