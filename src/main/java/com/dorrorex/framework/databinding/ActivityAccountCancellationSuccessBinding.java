/*
 * Declares the binding type for the cancellation-success layout, with its back and home views as
 * final fields. The three-argument inflate, one-argument inflate and one-argument bind pass
 * DataBindingUtil.getDefaultComponent() to the deprecated overloads. Only those deprecated
 * overloads name R.layout.activity_account_cancellation_success.
 * ActivityAccountCancellationSuccessBindingImpl calls the constructor with views taken from its
 * bindings array.
 */
package com.dorrorex.framework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorrorex.framework.R;

/**
 * 账号注销成功页 ViewBinding
 * <p>
 * 绑定注销完成页的返回按钮和返回首页操作。
 */
public abstract class ActivityAccountCancellationSuccessBinding extends ViewDataBinding {

    /** 返回按钮。 */
    public final AppCompatImageView accountCancellationSuccessBack;

    /** 返回首页按钮。 */
    public final TextView accountCancellationSuccessHome;

    /**
     * Stores the two views as given, with no null check.
     */
    public ActivityAccountCancellationSuccessBinding(Object _bindingComponent, View _root, int _localFieldCount,
            AppCompatImageView accountCancellationSuccessBack,
            TextView accountCancellationSuccessHome) {
        super(_bindingComponent, _root, _localFieldCount);
        this.accountCancellationSuccessBack = accountCancellationSuccessBack;
        this.accountCancellationSuccessHome = accountCancellationSuccessHome;
    }

    /**
     * attachToRoot is forwarded unchanged to inflateInternal. root acts as parent either way but
     * receives the new view only when attachToRoot is true.
     */
    public static ActivityAccountCancellationSuccessBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * No parent is used, so the returned root view stays detached until the caller adds it.
     */
    public static ActivityAccountCancellationSuccessBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityAccountCancellationSuccessBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityAccountCancellationSuccessBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object unused) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_account_cancellation_success, root, attachToRoot, unused);
    }

    @Deprecated
    public static ActivityAccountCancellationSuccessBinding inflate(LayoutInflater inflater, Object unused) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_account_cancellation_success, null, false, unused);
    }

    @Deprecated
    public static ActivityAccountCancellationSuccessBinding bind(View view, Object unused) {
        // bind is given the layout id directly, so callers never pass it.
        return (ActivityAccountCancellationSuccessBinding) ViewDataBinding.bind(unused, view, R.layout.activity_account_cancellation_success);
    }
}
