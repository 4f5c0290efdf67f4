/*
 * Maps an entry source string to an issue type code, and checks whether a value is one of the
 * supported codes. Both functions use the same fixed set of nine codes.
 */
package com.dorrorex.framework.feature.consult.nativeflow

internal object NativeIssueTypeHintPolicy {
    private val supportedCodes = setOf(
        "LABOR_WAGE_ARREARS",
        "MARRIAGE_FAMILY",
        "CONTRACT_DISPUTE",
        "TRAFFIC_ACCIDENT",
        "DEBT_DISPUTE",
        "PROPERTY_DISPUTE",
        "COMPANY_LAW",
        "INFRINGEMENT_DISPUTE",
        "OTHER",
    )

    /**
     * Checks substrings in the order listed and returns the first match, so a source containing
     * both "issue_labor" and "issue_debt" yields LABOR_WAGE_ARREARS. Matching is case-sensitive,
     * and no match gives null.
     */
    fun forEntrySource(source: String): String? = when {
        source.contains("issue_labor") -> "LABOR_WAGE_ARREARS"
        source.contains("issue_marriage") -> "MARRIAGE_FAMILY"
        source.contains("issue_contract") -> "CONTRACT_DISPUTE"
        source.contains("issue_traffic") -> "TRAFFIC_ACCIDENT"
        source.contains("issue_debt") -> "DEBT_DISPUTE"
        source.contains("issue_property") -> "PROPERTY_DISPUTE"
        source.contains("issue_company") -> "COMPANY_LAW"
        source.contains("issue_infringement") -> "INFRINGEMENT_DISPUTE"
        source.contains("issue_other") -> "OTHER"
        else -> null
    }

    /**
     * Trims and uppercases the value before the lookup, so " other " is accepted.
     */
    fun isSupported(value: String): Boolean = value.trim().uppercase() in supportedCodes
}
