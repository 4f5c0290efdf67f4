/*
 * Adapts a Kotlin three-argument function to BaseViewModel.ignoreArgs. A non-null first or second
 * argument that is not a String throws ClassCastException.
 */
package com.dorrorex.framework.base;

import kotlin.jvm.functions.Function3;

public final class ViewModelTripleCallback implements Function3<Object, Object, Object, Object> {

    @Override
    public Object invoke(Object errorCode, Object errorMessage, Object extra) {
        return BaseViewModel.ignoreArgs((String) errorCode, (String) errorMessage, extra);
    }
}
