/*
 * Gives typed access to the onboarding login failure dialog: a close ImageButton, a logo image,
 * message and phone texts, and retry and SMS AppCompatButtons. The constructor fixes the six final
 * references. The static inflate and bind overloads create or wrap a tree for
 * R.layout.dialog_onboarding_login_failed through ViewDataBinding, using the default component
 * unless one is passed.
 */
package com.dorrorex.framework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorrorex.framework.R;

public abstract class DialogOnboardingLoginFailedBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton onboardingFailureClose;

  @NonNull
  public final ImageView onboardingFailureLogo;

  @NonNull
  public final TextView onboardingFailureMessage;

  @NonNull
  public final TextView onboardingFailurePhone;

  /**
   * Typed as AppCompatButton, so the view with this id must be of that class or the concrete
   * binding's cast fails.
   */
  @NonNull
  public final AppCompatButton onboardingFailureRetry;

  @NonNull
  public final AppCompatButton onboardingFailureSms;

  /**
   * Arguments come in alphabetical field order; the concrete binding passes slot 4 as message and
   * slot 3 as phone, not in slot order.
   */
  public DialogOnboardingLoginFailedBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton onboardingFailureClose, ImageView onboardingFailureLogo,
      TextView onboardingFailureMessage, TextView onboardingFailurePhone,
      AppCompatButton onboardingFailureRetry, AppCompatButton onboardingFailureSms) {
    super(_bindingComponent, _root, _localFieldCount);
    this.onboardingFailureClose = onboardingFailureClose;
    this.onboardingFailureLogo = onboardingFailureLogo;
    this.onboardingFailureMessage = onboardingFailureMessage;
    this.onboardingFailurePhone = onboardingFailurePhone;
    this.onboardingFailureRetry = onboardingFailureRetry;
    this.onboardingFailureSms = onboardingFailureSms;
  }

  @NonNull
  public static DialogOnboardingLoginFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Defaults the component; when root is null, the tree is created without a parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogOnboardingLoginFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogOnboardingLoginFailedBinding>inflateInternal(inflater, R.layout.dialog_onboarding_login_failed, root, attachToRoot, component);
  }

  @NonNull
  public static DialogOnboardingLoginFailedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogOnboardingLoginFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Never attaches: the parent is null and attachToRoot is false.
    return ViewDataBinding.<DialogOnboardingLoginFailedBinding>inflateInternal(inflater, R.layout.dialog_onboarding_login_failed, null, false, component);
  }

  public static DialogOnboardingLoginFailedBinding bind(@NonNull View view) {
    // Wraps a tree already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogOnboardingLoginFailedBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (DialogOnboardingLoginFailedBinding)bind(component, view, R.layout.dialog_onboarding_login_failed);
  }
}
