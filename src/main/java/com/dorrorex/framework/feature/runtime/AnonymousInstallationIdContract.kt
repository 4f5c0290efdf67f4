/*
 * Builds and checks anonymous installation IDs made of PREFIX followed by 16 to 128 letters,
 * digits, underscores or hyphens. create cleans and bounds a value the caller supplies, while
 * normalizeStored and isValid apply the same pattern to stored values.
 */
package com.dorrorex.framework.feature.runtime

// 统计匿名标识只携带固定前缀和安全随机载荷，绝不包含 Android ID、IMEI 或广告标识。
internal object AnonymousInstallationIdContract {
    private const val PREFIX = "anonymous-install-"
    private const val MIN_RANDOM_PART_LENGTH = 16
    private const val MAX_RANDOM_PART_LENGTH = 128
    private val storedIdPattern = Regex("^$PREFIX[A-Za-z0-9_-]{$MIN_RANDOM_PART_LENGTH,$MAX_RANDOM_PART_LENGTH}$")
    private val unsupportedRandomCharacters = Regex("[^A-Za-z0-9_-]")

    // 调用方必须传入安全随机值，契约层不生成随机数。
    fun create(randomValue: String): String {
        // 过滤掉所有不安全字符并截断到上限，再确保长度至少符合契约要求
        val safeRandomValue = randomValue.replace(unsupportedRandomCharacters, "")
            .take(MAX_RANDOM_PART_LENGTH)
        // For example, a 20-character input with 6 disallowed characters leaves 14 and throws
        // IllegalArgumentException, while a clean 200-character input is cut to 128.
        require(safeRandomValue.length >= MIN_RANDOM_PART_LENGTH) {
            "匿名安装标识随机源不可用。"
        }
        return "$PREFIX$safeRandomValue"
    }

    // 只有同时满足长度、字符集和前缀的本地标识才可进入事件。
    fun normalizeStored(value: String?): String? {
        // 先去除首尾空白，再匹配正则表达式
        val trimmedValue = value?.trim()
        return trimmedValue?.takeIf { storedIdPattern.matches(it) }
    }

    // 只校验完整稳定标识。
    fun isValid(value: String): Boolean {
        return storedIdPattern.matches(value)
    }
}
