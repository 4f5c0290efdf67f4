package com.dorrorex.framework.feature.runtime;

import java.util.List;

/** One-argument callback that forwards to a startup helper chosen by {@code variant}. */
public final class StartupFunctionAdapter implements l4.l_2 {
    public final Object argument;
    public final int variant;

    public StartupFunctionAdapter(int variant, Object argument) {
        this.variant = variant;
        this.argument = argument;
    }

    @Override
    public final Object invoke(Object value) {
        // Any variant other than 0 takes the statistics path, which casts the argument and value;
        // a mismatched pair throws ClassCastException here.
        switch (variant) {
            case 0:
                return StartupEventQueue.Companion.writePersisted((m3.m_2) argument, (List) value);
            default:
                return StartupStatistics.readIdentifier((StartupStatistics) argument, (String) value);
        }
    }
}
