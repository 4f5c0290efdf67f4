/*
 * Declares the typed view holder for the view_geetest_onboarding_auth layout: one final field per
 * id-bearing view, each set once by the constructor. Its static factories all go through
 * ViewDataBinding: the inflate overloads call inflateInternal with this layout resource, and bind
 * calls ViewDataBinding.bind on a view that is already inflated. The overloads that take no
 * component pass DataBindingUtil's default component. A subclass supplies the concrete views and
 * the binding logic through the constructor.
 */
package com.dorrorex.framework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorrorex.framework.R;

public abstract class ViewGeetestOnboardingAuthBinding extends ViewDataBinding {

    // bindings
    @NonNull
    public final AppCompatCheckBox onboardingAgreementCheck;
    @NonNull
    public final TextView onboardingAgreementText;
    @NonNull
    public final ImageView onboardingClose;
    @NonNull
    public final TextView onboardingLoginButton;
    @NonNull
    public final ProgressBar onboardingLoginProgress;
    @NonNull
    public final TextView onboardingMaskedPhone;
    @NonNull
    public final TextView onboardingOtherPhone;
    @NonNull
    public final TextView onboardingRegisterHint;

    /**
     * _localFieldCount is how many observable fields the subclass tracks (the implementation
     * passes 0). Views must arrive in this parameter order, which is alphabetical by field name
     * and not the order in which the layout maps them.
     */
    public ViewGeetestOnboardingAuthBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppCompatCheckBox onboardingAgreementCheck
        , TextView onboardingAgreementText
        , ImageView onboardingClose
        , TextView onboardingLoginButton
        , ProgressBar onboardingLoginProgress
        , TextView onboardingMaskedPhone
        , TextView onboardingOtherPhone
        , TextView onboardingRegisterHint
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.onboardingAgreementCheck = onboardingAgreementCheck;
        this.onboardingAgreementText = onboardingAgreementText;
        this.onboardingClose = onboardingClose;
        this.onboardingLoginButton = onboardingLoginButton;
        this.onboardingLoginProgress = onboardingLoginProgress;
        this.onboardingMaskedPhone = onboardingMaskedPhone;
        this.onboardingOtherPhone = onboardingOtherPhone;
        this.onboardingRegisterHint = onboardingRegisterHint;
    }

    public static ViewGeetestOnboardingAuthBinding inflate(@NonNull LayoutInflater inflater) {
        // Produces a detached binding: no parent and attachToRoot false.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ViewGeetestOnboardingAuthBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null parent, the XML root's layout params are not resolved against any container,
        // and the returned root is not added to any view.
        return ViewDataBinding.inflateInternal(inflater, R.layout.view_geetest_onboarding_auth, null, false, component);
    }

    public static ViewGeetestOnboardingAuthBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // root supplies the layout params for the inflated view; it is also added to root only
        // when attachToRoot is true.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ViewGeetestOnboardingAuthBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                             boolean attachToRoot, @Nullable Object component) {
        // The component argument is handed through untouched; a null value is passed on as is.
        return ViewDataBinding.inflateInternal(inflater, R.layout.view_geetest_onboarding_auth, root, attachToRoot, component);
    }

    public static ViewGeetestOnboardingAuthBinding bind(@NonNull View view) {
        // Use for a view that was already inflated from this layout, e.g. by setContentView, to
        // get its binding without inflating again.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ViewGeetestOnboardingAuthBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the view was inflated from view_geetest_onboarding_auth; bind looks up
        // the binding by this layout id.
        return (ViewGeetestOnboardingAuthBinding) ViewDataBinding.bind(component, view, R.layout.view_geetest_onboarding_auth);
    }

}
