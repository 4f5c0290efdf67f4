package com.dorrorex.framework.feature.runtime;

import l4.q_2;

public final class OaidTraceFunction implements q_2 {
    @Override
    public final Object invoke(Object trace, Object timeout, Object callback) {
        // The casts assume the caller passes a trace, a boxed Long timeout and a callback, in that
        // order.
        return UmengOaidSdk.collectAsync((AcquisitionOaidTrace) trace, (Long) timeout, (l4.l_2) callback);
    }
}
