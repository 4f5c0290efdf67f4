/*
 * Declares the binding type for the account-cancellation layout and exposes its four id-bearing
 * views as final fields. Every static factory ends in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with R.layout.activity_account_cancellation. The short overloads only add
 * DataBindingUtil.getDefaultComponent() as the component. ActivityAccountCancellationBindingImpl
 * supplies the views from its bindings array.
 */
package com.dorrorex.framework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorrorex.framework.R;

/**
 * 账号注销确认页 ViewBinding
 * <p>
 * 绑定页面布局中的协议勾选、点击区域和提示文本控件。
 */
public abstract class ActivityAccountCancellationBinding extends ViewDataBinding {

    /** 注销协议确认勾选框。 */
    public final CheckBox accountCancellationAccepted;

    /** 页面返回按钮。 */
    public final AppCompatImageView accountCancellationBack;

    /** 继续注销触发按钮。 */
    public final TextView accountCancellationContinue;

    /** 页内提示文案。 */
    public final TextView accountCancellationInlineMessage;

    /**
     * Only stores the given views, so a null passed here stays null in the field. The subclass
     * passes 0 as the local field count.
     */
    public ActivityAccountCancellationBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CheckBox accountCancellationAccepted,
            AppCompatImageView accountCancellationBack,
            TextView accountCancellationContinue,
            TextView accountCancellationInlineMessage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.accountCancellationAccepted = accountCancellationAccepted;
        this.accountCancellationBack = accountCancellationBack;
        this.accountCancellationContinue = accountCancellationContinue;
        this.accountCancellationInlineMessage = accountCancellationInlineMessage;
    }

    /**
     * Inflates with root as parent; attachToRoot decides whether the new view is also added to
     * root.
     */
    public static ActivityAccountCancellationBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent and no attaching, through the two-argument overload below.
     */
    public static ActivityAccountCancellationBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Wraps an already inflated view of this layout instead of inflating a new one.
     */
    public static ActivityAccountCancellationBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityAccountCancellationBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object unused) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_account_cancellation, root, attachToRoot, unused);
    }

    @Deprecated
    public static ActivityAccountCancellationBinding inflate(LayoutInflater inflater, Object unused) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_account_cancellation, null, false, unused);
    }

    @Deprecated
    public static ActivityAccountCancellationBinding bind(View view, Object unused) {
        // The layout id is fixed here, so the caller only supplies the view and the component.
        return (ActivityAccountCancellationBinding) ViewDataBinding.bind(unused, view, R.layout.activity_account_cancellation);
    }
}
