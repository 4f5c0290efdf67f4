/*
 * Gives typed access to the six views of the back intercept dialog: title, description, quote,
 * primary and exit texts, plus an edit LinearLayout. The inflate overloads build the tree from
 * R.layout.dialog_native_consult_back_intercept, and bind wraps a tree that is already inflated.
 * Both go through ViewDataBinding, using the default component unless a component is passed. The
 * fields are final and assigned once in the constructor.
 */
package com.dorrorex.framework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorrorex.framework.R;

public abstract class DialogNativeConsultBackInterceptBinding extends ViewDataBinding {
  @NonNull
  public final TextView nativeInterceptDescription;

  /**
   * Unlike the other five references, this one is a LinearLayout, so TextView methods are not
   * available on it.
   */
  @NonNull
  public final LinearLayout nativeInterceptEdit;

  @NonNull
  public final TextView nativeInterceptExit;

  @NonNull
  public final TextView nativeInterceptPrimary;

  @NonNull
  public final TextView nativeInterceptQuote;

  @NonNull
  public final TextView nativeInterceptTitle;

  /**
   * Views arrive in alphabetical field order; the concrete binding reorders its slots to match.
   */
  public DialogNativeConsultBackInterceptBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView nativeInterceptDescription, LinearLayout nativeInterceptEdit,
      TextView nativeInterceptExit, TextView nativeInterceptPrimary, TextView nativeInterceptQuote,
      TextView nativeInterceptTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nativeInterceptDescription = nativeInterceptDescription;
    this.nativeInterceptEdit = nativeInterceptEdit;
    this.nativeInterceptExit = nativeInterceptExit;
    this.nativeInterceptPrimary = nativeInterceptPrimary;
    this.nativeInterceptQuote = nativeInterceptQuote;
    this.nativeInterceptTitle = nativeInterceptTitle;
  }

  @NonNull
  public static DialogNativeConsultBackInterceptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogNativeConsultBackInterceptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot are handed to the LayoutInflater; when attachToRoot is true, the
    // inflated tree is added to root.
    return ViewDataBinding.<DialogNativeConsultBackInterceptBinding>inflateInternal(inflater, R.layout.dialog_native_consult_back_intercept, root, attachToRoot, component);
  }

  @NonNull
  public static DialogNativeConsultBackInterceptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogNativeConsultBackInterceptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and no attach, the caller is responsible for placing the returned root.
    return ViewDataBinding.<DialogNativeConsultBackInterceptBinding>inflateInternal(inflater, R.layout.dialog_native_consult_back_intercept, null, false, component);
  }

  public static DialogNativeConsultBackInterceptBinding bind(@NonNull View view) {
    // Binds an existing tree using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogNativeConsultBackInterceptBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (DialogNativeConsultBackInterceptBinding)bind(component, view, R.layout.dialog_native_consult_back_intercept);
  }
}
