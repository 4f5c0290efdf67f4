/*
 * Exposes the views of the activity_native_sms_login layout as typed public fields and provides
 * the static inflate and bind entry points. Each inflate overload reaches
 * ViewDataBinding.inflateInternal with that layout id, and each bind overload reaches
 * ViewDataBinding.bind; the plain forms pass DataBindingUtil.getDefaultComponent().
 * ActivityNativeSmsLoginBindingImpl supplies the views to the constructor, which only stores them.
 */
package com.dorrorex.framework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorrorex.framework.R;

public abstract class ActivityNativeSmsLoginBinding extends ViewDataBinding {

    /**
     * Fields and constructor parameters run in alphabetical order, with nativeLoginRoot last; the
     * subclass reads its bindings slots in that order, not in layout order.
     */
    public final ImageView loginClose;
    public final EditText loginCode;
    public final LinearLayout loginCodeStage;
    public final CheckBox loginConsent;
    public final ImageView loginHeroBackground;
    public final TextView loginMessage;
    public final TextView loginOneLogin;
    public final EditText loginPhone;
    public final NestedScrollView loginScroll;
    public final TextView loginSendCode;
    public final TextView loginSmsDivider;
    public final TextView loginSubmit;
    /**
     * Root view of the layout, taken from slot 0 of the subclass's mapped views.
     */
    public final ConstraintLayout nativeLoginRoot;

    /**
     * Views are matched by position only; swapping the two EditTexts or any two TextViews would
     * compile but attach the wrong view to a field.
     */
    public ActivityNativeSmsLoginBinding(
            Object _bindingComponent,
            View _root,
            int _localFieldCount,
            ImageView loginClose,
            EditText loginCode,
            LinearLayout loginCodeStage,
            CheckBox loginConsent,
            ImageView loginHeroBackground,
            TextView loginMessage,
            TextView loginOneLogin,
            EditText loginPhone,
            NestedScrollView loginScroll,
            TextView loginSendCode,
            TextView loginSmsDivider,
            TextView loginSubmit,
            ConstraintLayout nativeLoginRoot
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.loginClose = loginClose;
        this.loginCode = loginCode;
        this.loginCodeStage = loginCodeStage;
        this.loginConsent = loginConsent;
        this.loginHeroBackground = loginHeroBackground;
        this.loginMessage = loginMessage;
        this.loginOneLogin = loginOneLogin;
        this.loginPhone = loginPhone;
        this.loginScroll = loginScroll;
        this.loginSendCode = loginSendCode;
        this.loginSmsDivider = loginSmsDivider;
        this.loginSubmit = loginSubmit;
        this.nativeLoginRoot = nativeLoginRoot;
    }

    /**
     * Passes a null parent and attachToRoot false through the component overload, so the caller
     * must attach getRoot() itself.
     */
    public static ActivityNativeSmsLoginBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * attachToRoot decides whether the view is added to root or root only supplies layout params.
     */
    public static ActivityNativeSmsLoginBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityNativeSmsLoginBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot, Object component) {
        // The cast depends on this layout id yielding this binding type; otherwise it throws
        // ClassCastException.
        return (ActivityNativeSmsLoginBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_native_sms_login, root, attachToRoot, component);
    }

    @Deprecated
    public static ActivityNativeSmsLoginBinding inflate(LayoutInflater inflater,
            Object component) {
        return (ActivityNativeSmsLoginBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_native_sms_login, null, false, component);
    }

    /**
     * For a view already inflated from activity_native_sms_login, using the default component.
     */
    public static ActivityNativeSmsLoginBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityNativeSmsLoginBinding bind(View view,
            Object component) {
        // Fails the cast if the view came from another layout.
        return (ActivityNativeSmsLoginBinding)bind(component, view, R.layout.activity_native_sms_login);
    }
}
