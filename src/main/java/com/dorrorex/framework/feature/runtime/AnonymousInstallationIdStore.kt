/*
 * Process-wide entry point that lazily builds one provider backed by a single MMKV key. New IDs
 * come from the text of a lazily created StatisticsSnowflake's next value, and both lazy delegates
 * use Kotlin's default synchronized initialization.
 */
package com.dorrorex.framework.feature.runtime

import com.dorrorex.framework.util.MMKVKeys
import com.dorrorex.framework.util.MMKVUtils

// 标识只保存在本机，MMKV 不可用时必须直接失败，不能产生每次重开都变化的标识。
object AnonymousInstallationIdStore {
    private val snowflake by lazy { StatisticsSnowflake() }

    private val provider by lazy {
        AnonymousInstallationIdProvider(
            read = { MMKVUtils.decodeString(MMKVKeys.ANONYMOUS_INSTALLATION_ID) },
            write = { MMKVUtils.encode(MMKVKeys.ANONYMOUS_INSTALLATION_ID, it) },
            randomId = { snowflake.next().toString() }
        )
    }

    fun getOrCreate(): String = provider.getOrCreate()
}
