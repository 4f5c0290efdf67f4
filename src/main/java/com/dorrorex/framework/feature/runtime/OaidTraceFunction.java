/*
 * Adapts the static asynchronous collection call to an untyped three-argument Kotlin function, so
 * the trace, timeout and callback can be passed by code that only knows Function3.
 */
package com.dorrorex.framework.feature.runtime;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class OaidTraceFunction implements Function3<Object, Object, Object, Object> {
    @Override
    public final Object invoke(Object trace, Object timeout, Object callback) {
        // Each argument is cast here, so the wrong order or wrong types throw ClassCastException
        // at call time.
        return UmengOaidSdk.collectAsync((AcquisitionOaidTrace) trace, (Long) timeout, (Function1) callback);
    }
}
