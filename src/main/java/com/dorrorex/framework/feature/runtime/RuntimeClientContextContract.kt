/*
 * Checks a runtime client payload against the app identity and an environment code, throwing
 * IllegalArgumentException at the first field that differs.
 */
package com.dorrorex.framework.feature.runtime

import com.dorrorex.framework.config.AppIdentity
import java.util.Locale

object RuntimeClientContextContract {
    fun requireMatches(
        payload: RuntimeClientPayload?,
        identity: AppIdentity,
        environmentCode: String
    ) {
        // Once this passes, the following lines read payload as non-null.
        require(payload?.code == identity.clientCode) { "客户端上下文不一致。" }
        require(payload.identifier == identity.applicationId) { "客户端包名不一致。" }
        require(payload.type == identity.clientType) { "客户端类型不一致。" }
        // Both sides are trimmed and uppercased in Locale.ROOT, so " prod " matches "PROD"; a null
        // payload value compares as empty.
        require(
            payload.environmentCode.orEmpty().trim().uppercase(Locale.ROOT) ==
                environmentCode.trim().uppercase(Locale.ROOT)
        ) { "客户端环境不一致。" }
    }
}
