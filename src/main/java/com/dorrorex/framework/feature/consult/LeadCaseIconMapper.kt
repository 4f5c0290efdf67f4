/*
 * Maps a case type code to a drawable resource: the code is trimmed and upper-cased first, so "
 * debt_dispute " gets the debt icon, and any unknown code gets the common frame.
 */
package com.dorrorex.framework.feature.consult

import com.dorrorex.framework.R

import java.util.Locale

object LeadCaseIconMapper {
    fun iconRes(caseTypeCode: String): Int {
        // Locale.ROOT keeps the upper-casing independent of the device locale.
        return when (caseTypeCode.trim().uppercase(Locale.ROOT)) {
            "LABOR_WAGE_ARREARS" -> R.drawable.lanhu_records_labor
            "CONTRACT_DISPUTE" -> R.drawable.lanhu_records_contract
            "MARRIAGE_FAMILY" -> R.drawable.lanhu_home_case_marriage
            "TRAFFIC_ACCIDENT" -> R.drawable.lanhu_home_case_traffic
            "PROPERTY_DISPUTE" -> R.drawable.lanhu_home_case_property
            "DEBT_DISPUTE" -> R.drawable.lanhu_records_debt
            "INFRINGEMENT_DISPUTE" -> R.drawable.lanhu_home_case_infringement
            "COMPANY_LAW" -> R.drawable.lanhu_home_case_company
            else -> R.drawable.lanhu_common_frame
        }
    }
}
