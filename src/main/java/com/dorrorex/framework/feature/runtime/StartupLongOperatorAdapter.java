package com.dorrorex.framework.feature.runtime;

import java.util.function.LongBinaryOperator;

/** Long operator that forwards to a disclosure store helper chosen by {@code variant}. */
public final class StartupLongOperatorAdapter implements LongBinaryOperator {
    public final int variant;

    public StartupLongOperatorAdapter(int variant) {
        this.variant = variant;
    }

    @Override
    public final long applyAsLong(long first, long second) {
        // Variant 0 and every other value each delegate to a maximum helper of the disclosure
        // store; only 0 selects maxOf.
        switch (variant) {
            case 0:
                return StartupStatisticsDisclosureStore.maxOf(first, second);
            default:
                return StartupStatisticsDisclosureStore.max(first, second);
        }
    }
}
