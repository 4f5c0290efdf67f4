/*
 * Holds direct, typed references to the twelve id-bearing views of the
 * item_native_consult_login_prompt layout, so callers can read and change them without looking
 * views up by id. Every inflate and bind entry point ends in the data binding library's
 * inflateInternal or bind, called with this layout's resource id. The overloads without a
 * component fill in DataBindingUtil.getDefaultComponent(). ItemNativeConsultLoginPromptBindingImpl
 * walks the view tree and passes the views to the constructor, which only stores them.
 */
package com.dorrorex.framework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorrorex.framework.R;

/**
 * Being abstract, an instance is always some subclass, here
 * ItemNativeConsultLoginPromptBindingImpl. Each view field is final and set once in the
 * constructor, so a reference never changes for the life of the binding, though the views it
 * points to stay mutable.
 */
@SuppressWarnings("unchecked")
public abstract class ItemNativeConsultLoginPromptBinding extends ViewDataBinding {

  @NonNull
  public final TextView nativePhoneVerifyAction;

  @NonNull
  public final FrameLayout nativePhoneVerifyActionContainer;

  @NonNull
  public final TextView nativePhoneVerifyAgreementText;

  @NonNull
  public final AppCompatCheckBox nativePhoneVerifyConsent;

  @NonNull
  public final LinearLayout nativePhoneVerifyConsentRow;

  @NonNull
  public final TextView nativePhoneVerifyError;

  @NonNull
  public final TextView nativePhoneVerifyNumber;

  @NonNull
  public final ProgressBar nativePhoneVerifyProgress;

  @NonNull
  public final LinearLayout nativePhoneVerifySuccess;

  @NonNull
  public final TextView nativePhoneVerifySuccessDetail;

  @NonNull
  public final TextView nativePhoneVerifySuccessHint;

  @NonNull
  public final TextView nativePhoneVerifyTitle;

  /**
   * Stores each view under the parameter of the same name. Seven parameters are TextViews, so
   * swapping two of them compiles and silently binds the wrong view; argument order must follow
   * the names. _localFieldCount is the number of observable fields the base class tracks.
   */
  public ItemNativeConsultLoginPromptBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView nativePhoneVerifyAction,
      FrameLayout nativePhoneVerifyActionContainer, TextView nativePhoneVerifyAgreementText,
      AppCompatCheckBox nativePhoneVerifyConsent, LinearLayout nativePhoneVerifyConsentRow,
      TextView nativePhoneVerifyError, TextView nativePhoneVerifyNumber,
      ProgressBar nativePhoneVerifyProgress, LinearLayout nativePhoneVerifySuccess,
      TextView nativePhoneVerifySuccessDetail, TextView nativePhoneVerifySuccessHint,
      TextView nativePhoneVerifyTitle) {
    // The base constructor runs first, as Java requires, and records the component and root view
    // before any field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.nativePhoneVerifyAction = nativePhoneVerifyAction;
    this.nativePhoneVerifyActionContainer = nativePhoneVerifyActionContainer;
    this.nativePhoneVerifyAgreementText = nativePhoneVerifyAgreementText;
    this.nativePhoneVerifyConsent = nativePhoneVerifyConsent;
    this.nativePhoneVerifyConsentRow = nativePhoneVerifyConsentRow;
    this.nativePhoneVerifyError = nativePhoneVerifyError;
    this.nativePhoneVerifyNumber = nativePhoneVerifyNumber;
    this.nativePhoneVerifyProgress = nativePhoneVerifyProgress;
    this.nativePhoneVerifySuccess = nativePhoneVerifySuccess;
    this.nativePhoneVerifySuccessDetail = nativePhoneVerifySuccessDetail;
    this.nativePhoneVerifySuccessHint = nativePhoneVerifySuccessHint;
    this.nativePhoneVerifyTitle = nativePhoneVerifyTitle;
  }

  @NonNull
  public static ItemNativeConsultLoginPromptBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the component overload with a null parent and attachToRoot false, so the
    // layout_* attributes on the layout's root are not turned into LayoutParams until the caller
    // adds the view to a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemNativeConsultLoginPromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A non-null parent lets LayoutInflater build the root's LayoutParams from its layout_*
    // attributes. With attachToRoot true the view is also added to that parent; with false it is
    // left for the caller to add.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemNativeConsultLoginPromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component, which may be null, is stored with the binding for binding adapters to use.
    // This layout binds no expressions, so its choice has no visible effect here.
    return ViewDataBinding.<ItemNativeConsultLoginPromptBinding>inflateInternal(inflater, R.layout.item_native_consult_login_prompt, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ItemNativeConsultLoginPromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemNativeConsultLoginPromptBinding>inflateInternal(inflater, R.layout.item_native_consult_login_prompt, null, false, component);
  }

  /**
   * Casts whatever binding the library returns for this layout id, so call it only on the root
   * view of an inflated item_native_consult_login_prompt.
   */
  public static ItemNativeConsultLoginPromptBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemNativeConsultLoginPromptBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ItemNativeConsultLoginPromptBinding)bind(component, view, R.layout.item_native_consult_login_prompt);
  }
}
