/*
 * Returns the stored ID when it is valid. Otherwise it creates one from randomId, writes it, and
 * rereads it to confirm the write, throwing IllegalStateException if the reread value differs.
 */
package com.dorrorex.framework.feature.runtime

// 首次持久化和最终重读校验必须串行化。
internal class AnonymousInstallationIdProvider(
    private val read: () -> String?,
    private val write: (String) -> Unit,
    private val randomId: () -> String
) {
    // 同步保证首次持久化只发生一次。
    @Synchronized
    fun getOrCreate(): String {
        AnonymousInstallationIdContract.normalizeStored(read())?.let { return it }
        val candidate = AnonymousInstallationIdContract.create(randomId())
        write(candidate)
        check(AnonymousInstallationIdContract.normalizeStored(read()) == candidate) {
            "匿名安装标识持久化失败。"
        }
        return candidate
    }
}
