/*
 * Adapts a Kotlin one-argument function to BaseActivity's static loading handlers. It forwards the
 * held activity and the argument cast to Boolean.
 */
package com.dorrorex.framework.base;

import kotlin.jvm.functions.Function1;

/**
 * 把 Boolean 参数按 mode 分发给 BaseActivity 静态方法的回调。
 */
public final class ActivityBooleanCallback implements Function1<Object, Object> {

    /** 回调实际分发模式。 */
    public final int mode;

    /** 持有当前 Activity，实际逻辑委派给 BaseActivity 的静态方法。 */
    public final BaseActivity activity;

    public ActivityBooleanCallback(BaseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public Object invoke(Object visible) {
        // Mode 0 goes to onCommonLoadingChanged, and every other value goes to
        // onDialogLoadingChanged. A non-Boolean argument throws ClassCastException.
        switch (mode) {
            case 0:
                return BaseActivity.onCommonLoadingChanged(activity, (Boolean) visible);
            default:
                return BaseActivity.onDialogLoadingChanged(activity, (Boolean) visible);
        }
    }
}
