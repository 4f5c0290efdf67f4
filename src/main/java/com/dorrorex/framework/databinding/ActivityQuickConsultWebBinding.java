package com.dorrorex.framework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorrorex.framework.R;

/**
 * Binding for activity_quick_consult_web: a header with the back button over a WebView that shares
 * its frame with the loading and error panels. The root itself is quickConsultRoot.
 */
@SuppressWarnings("unchecked")
public abstract class ActivityQuickConsultWebBinding extends ViewDataBinding {

  @NonNull
  public final AppCompatImageView quickConsultBack;

  @NonNull
  public final LinearLayout quickConsultError;

  @NonNull
  public final TextView quickConsultErrorDetail;

  @NonNull
  public final LinearLayout quickConsultLoading;

  @NonNull
  public final TextView quickConsultRetry;

  /**
   * Holds the root view itself, taken from slot 0.
   */
  @NonNull
  public final LinearLayout quickConsultRoot;

  @NonNull
  public final WebView quickConsultWebView;

  /**
   * View parameters follow alphabetical field order, and the subclass fills each from its layout
   * slot. _localFieldCount is 0 there because nothing is observed.
   */
  public ActivityQuickConsultWebBinding(Object _bindingComponent, View _root,
      int _localFieldCount,
      AppCompatImageView quickConsultBack,
      LinearLayout quickConsultError,
      TextView quickConsultErrorDetail,
      LinearLayout quickConsultLoading,
      TextView quickConsultRetry,
      LinearLayout quickConsultRoot,
      WebView quickConsultWebView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.quickConsultBack = quickConsultBack;
    this.quickConsultError = quickConsultError;
    this.quickConsultErrorDetail = quickConsultErrorDetail;
    this.quickConsultLoading = quickConsultLoading;
    this.quickConsultRetry = quickConsultRetry;
    this.quickConsultRoot = quickConsultRoot;
    this.quickConsultWebView = quickConsultWebView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes take effect only once it is added to
   * one.
   */
  @NonNull
  public static ActivityQuickConsultWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot false the view stays detached; root only supplies layout params.
   */
  @NonNull
  public static ActivityQuickConsultWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityQuickConsultWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityQuickConsultWebBinding>inflateInternal(inflater, R.layout.activity_quick_consult_web, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityQuickConsultWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityQuickConsultWebBinding>inflateInternal(inflater, R.layout.activity_quick_consult_web, null, false, component);
  }

  /**
   * view must be the root of an inflated activity_quick_consult_web layout.
   */
  public static ActivityQuickConsultWebBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityQuickConsultWebBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityQuickConsultWebBinding)bind(component, view, R.layout.activity_quick_consult_web);
  }
}
