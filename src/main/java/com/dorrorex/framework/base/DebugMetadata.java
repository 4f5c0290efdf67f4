package com.dorrorex.framework.base;

import android.view.View;

import com.dorrorex.framework.ui.NativeQuickConsultActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * 按 kind 分发的单参数回调。
 */
public final class DebugMetadata implements Function1<Object, Object> {

    public final int kind;

    public final Object target;

    public DebugMetadata(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke(Object visible) {
        // Kind 0 needs a BaseFragment target and a Boolean argument, and kind 1 needs a
        // () -> Unit (Function0) target and a View argument. A mismatch throws ClassCastException.
        switch (kind) {
            case 0:
                return BaseFragment.updateLoading((BaseFragment) target, (Boolean) visible);
            case 1:
                return NativeQuickConsultActivity.onQuickReplyClick((Function0) target, (View) visible);
            default:
                // The target must be a kotlin AbstractCollection or null. When the argument is
                // that same instance, a fixed marker string is returned instead of calling
                // String.valueOf on it.
                return visible == (kotlin.collections.AbstractCollection) target ? "(this Collection)" : String.valueOf(visible);
        }
    }
}
