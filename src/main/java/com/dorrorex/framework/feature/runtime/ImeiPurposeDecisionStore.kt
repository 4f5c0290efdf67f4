/*
 * Stores the IMEI purpose decision as two MMKV booleans whose keys are built from the privacy key
 * prefix. accept and markAttempted write true and return the encode result, and the flow treats a
 * false result as failure. revoke clears only acceptance, so because attempted stays set, the flow
 * will not prompt again after a revoke.
 */
package com.dorrorex.framework.feature.runtime

import com.dorrorex.framework.util.MMKVKeys
import com.dorrorex.framework.util.MMKVUtils

internal object ImeiPurposeDecisionStore : ImeiPurposeDecision {
    /**
     * Both keys are rebuilt from the prefix on each access through their getters.
     */
    private val acceptedKey get() = "${MMKVKeys.IS_LOADED_PRIVACY}:imei_purpose_accepted:v1"
    private val attemptedKey get() = "${MMKVKeys.IS_LOADED_PRIVACY}:imei_purpose_attempted:v1"

    override val accepted: Boolean
        get() = MMKVUtils.decodeBoolean(acceptedKey)

    override fun accept(): Boolean {
        return MMKVUtils.encodeBoolean(acceptedKey, true)
    }

    override val attempted: Boolean
        get() = MMKVUtils.decodeBoolean(attemptedKey)

    override fun markAttempted(): Boolean {
        return MMKVUtils.encodeBoolean(attemptedKey, true)
    }

    /** 只清除用途确认，不清除尝试记录。 */
    fun revoke() {
        MMKVUtils.encodeBoolean(acceptedKey, false)
    }
}
