/*
 * Single-use gate, safe to call from several threads.
 */
package com.dorrorex.framework.feature.auth;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 只允许一次回调通过。
 */
public final class OneLoginCallbackGate {
    private final AtomicBoolean consumed = new AtomicBoolean(false);

    public final boolean tryConsume() {
        // Atomic compare-and-set: the first caller gets true and every later call gets false.
        // Nothing resets it.
        return consumed.compareAndSet(false, true);
    }
}
