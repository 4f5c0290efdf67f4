/*
 * Checks whether a business code is one of four fixed codes that require the user to log in again.
 */
package com.dorrorex.framework.feature.consult.nativeflow;

import java.util.Set;

import kotlin.collections.CollectionsKt;

import kotlin.collections.SetsKt;

/**
 * 这些业务码表示会话已失效，需要重新登录。
 */
public final class NativeAuthRecoveryPolicy {
    public static final NativeAuthRecoveryPolicy INSTANCE = new NativeAuthRecoveryPolicy();

    private static final Set<Integer> terminalSessionCodes =
        SetsKt.setOf(new Integer[]{401000, 403012, 403013, 409007});

    private NativeAuthRecoveryPolicy() {
    }

    public final boolean requiresLogin(Integer code) {
        // A null code is not in the set, so it gives false.
        return CollectionsKt.contains(terminalSessionCodes, code);
    }
}
