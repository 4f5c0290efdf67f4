/*
 * Counts in MMKV how many times the consultation home guide has been shown;
 * ConsultationBridgeStateStore.clear resets the count.
 */
package com.dorrorex.framework.feature.runtime

import com.dorrorex.framework.util.MMKVKeys
import com.dorrorex.framework.util.MMKVUtils

object ConsultationHomeGuideStateStore {
    fun homeGuideDisplayedCount(): Int =
        MMKVUtils.decodeInt(MMKVKeys.CONSULTATION_HOME_GUIDE_COUNT).coerceAtLeast(0)

    fun recordHomeGuideDisplayed() {
        // Reads the count and then writes it back plus one, so a saved -3 is treated as 0 and
        // becomes 1.
        MMKVUtils.encode(
            MMKVKeys.CONSULTATION_HOME_GUIDE_COUNT,
            homeGuideDisplayedCount() + 1,
        )
    }

    fun clear() {
        MMKVUtils.remove(MMKVKeys.CONSULTATION_HOME_GUIDE_COUNT)
    }
}
