/*
 * Puts two unrelated one-argument operations behind one Function1 type and picks between them at
 * call time by the integer fixed in the constructor. The stored argument is the receiver or the
 * extra input for whichever operation is chosen.
 */
package com.dorrorex.framework.feature.runtime;

import com.google.gson.Gson;

import java.util.List;

import kotlin.jvm.functions.Function1;

/** One-argument callback that forwards to a startup helper chosen by {@code variant}. */
public final class StartupFunctionAdapter implements Function1<Object, Object> {
    /**
     * Its runtime type must match the variant: a Gson for variant 0 and a StartupStatistics
     * otherwise. It is cast again on every call.
     */
    public final Object argument;
    public final int variant;

    public StartupFunctionAdapter(int variant, Object argument) {
        this.variant = variant;
        this.argument = argument;
    }

    @Override
    public final Object invoke(Object value) {
        switch (variant) {
            case 0:
                return StartupEventQueue.Companion.writePersisted((Gson) argument, (List) value);
            // Any variant other than 0, including negative values, takes this branch.
            default:
                return ((StartupStatistics) argument).readIdentifier((String) value);
        }
    }
}
