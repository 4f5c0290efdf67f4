/*
 * Fixed catalogue of eleven case types with lookups by code or by label. Both lookup maps are
 * built once from the list when the object initializes.
 */
package com.dorrorex.framework.feature.onboarding

import java.util.Locale

object OnboardingCaseTypes {
    val options: List<OnboardingCaseType> = listOf(
        OnboardingCaseType("LABOR_WAGE_ARREARS", "劳动纠纷"),
        OnboardingCaseType("CONTRACT_DISPUTE", "合同纠纷"),
        OnboardingCaseType("DEBT_DISPUTE", "债权债务"),
        OnboardingCaseType("MARRIAGE_FAMILY", "婚姻家事"),
        OnboardingCaseType("TRAFFIC_ACCIDENT", "交通事故"),
        OnboardingCaseType("PROPERTY_DISPUTE", "房产纠纷"),
        OnboardingCaseType("COMPANY_LAW", "公司法律"),
        OnboardingCaseType("INFRINGEMENT_DISPUTE", "侵权纠纷"),
        OnboardingCaseType("CONSUMER_DISPUTE", "消费纠纷"),
        OnboardingCaseType("NETWORK_DISPUTE", "网络纠纷"),
        OnboardingCaseType("OTHER", "其他问题")
    )

    /**
     * Must stay below options because object properties initialize in order. If two entries shared
     * a code, the map would keep the last one.
     */
    private val byCode = options.associateBy { it.code }
    private val byLabel = options.associateBy { it.label }

    /**
     * A null code becomes empty and matches nothing. Input is trimmed and uppercased, so " other "
     * finds OTHER.
     */
    fun findByCode(code: String?): OnboardingCaseType? = byCode[code.orEmpty().trim().uppercase(Locale.ROOT)]

    /**
     * Only trimmed, with no case folding, so the label must match exactly.
     */
    fun findByLabel(label: String?): OnboardingCaseType? = byLabel[label.orEmpty().trim()]
}
