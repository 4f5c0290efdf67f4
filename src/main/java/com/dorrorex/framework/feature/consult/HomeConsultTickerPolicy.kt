/*
 * Builds the home consultation ticker from fixed lists: each cycle gives five items with fixed
 * users and minutes but case types shifted by the cycle, and visiblePair maps a step to two
 * adjacent items.
 */
package com.dorrorex.framework.feature.consult

object HomeConsultTickerPolicy {
    data class Item(
        val maskedUser: String,
        val caseType: String,
        val minutesAgo: Int
    ) {
        val content: String
            get() = "$maskedUser 咨询了“$caseType”问题"
    }

    val caseTypePool = listOf(
        "劳动合同纠纷",
        "离婚财产分割",
        "合同履行争议",
        "借款欠款纠纷",
        "交通事故赔偿",
        "房屋买卖纠纷"
    )

    private val users = listOf(
        "尾号0191用户",
        "尾号1711用户",
        "尾号5268用户",
        "尾号3086用户",
        "尾号9527用户"
    )

    private val minuteSlots = listOf(2, 3, 4, 5, 6)

    /**
     * 5 slots times 6 case types, so visiblePair repeats after 30 steps.
     */
    val stepPeriod: Int
        get() = minuteSlots.size * caseTypePool.size

    fun itemsForCycle(cycle: Int): List<Item> {
        // floorMod keeps negative cycles in range, e.g. cycle -1 gives offset 5.
        val caseOffset = Math.floorMod(cycle, caseTypePool.size)
        return minuteSlots.indices.map { index ->
            val caseType = caseTypePool[(caseOffset + index) % caseTypePool.size]
            Item(
                maskedUser = users[index],
                caseType = caseType,
                minutesAgo = minuteSlots[index]
            )
        }
    }

    val items: List<Item>
        get() = itemsForCycle(0)

    fun shouldRun(isMounted: Boolean, activityStarted: Boolean, appForeground: Boolean): Boolean =
        isMounted && activityStarted && appForeground

    fun visiblePair(step: Int): Pair<Item, Item> {
        // Step 7 gives cycle 1 and first 2, returning items 2 and 3; when first is 4, the second
        // item wraps to item 0.
        val items = itemsForCycle(Math.floorDiv(step, minuteSlots.size))
        val first = Math.floorMod(step, minuteSlots.size)
        return items[first] to items[(first + 1) % items.size]
    }
}
