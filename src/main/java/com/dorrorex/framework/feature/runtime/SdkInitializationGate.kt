/*
 * Tracks whether an SDK has been started and successfully initialized, with both steps guarded by
 * a caller-supplied permission check. Every method synchronizes on the instance, so each check and
 * its flag update happen together across threads.
 */
package com.dorrorex.framework.feature.runtime

/**
 * SDK 初始化门禁。
 */
class SdkInitializationGate {
    private var initialized = false
    private var started = false

    /**
     * 许可判定通过时记为已启动。
     */
    @Synchronized
    fun begin(allowed: () -> Boolean): Boolean {
        if (!allowed()) return false
        started = true
        return true
    }

    /** 已初始化时直接放行；仅在 SDK 初始化成功后记为已初始化。 */
    @Synchronized
    fun initializeIfNeeded(
        allowed: () -> Boolean,
        initializeSdk: () -> Boolean
    ): Boolean {
        if (!allowed()) return false
        if (initialized) return true
        // Calling the synchronized begin from here re-enters the same monitor, which the JVM
        // allows. If initializeSdk fails, started stays true but initialized stays false, so the
        // next call tries again.
        if (!begin(allowed)) return false
        if (!initializeSdk()) return false
        initialized = true
        return true
    }

    @Synchronized
    fun wasStarted(): Boolean = started

    @Synchronized
    fun withdraw(persistAndStop: () -> Unit): Boolean {
        persistAndStop()
        return started
    }
}
