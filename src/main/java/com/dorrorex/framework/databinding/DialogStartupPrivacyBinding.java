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

/**
 * Binding for dialog_startup_privacy: title, linked message and an actions row whose two buttons are
 * its direct children, so the dialog can re-add them side by side.
 */
@SuppressWarnings("unchecked")
public abstract class DialogStartupPrivacyBinding extends ViewDataBinding {

  @NonNull
  public final LinearLayout startupPrivacyActions;

  @NonNull
  public final TextView startupPrivacyMessage;

  @NonNull
  public final TextView startupPrivacyPrimary;

  @NonNull
  public final TextView startupPrivacySecondary;

  @NonNull
  public final TextView startupPrivacyTitle;

  public DialogStartupPrivacyBinding(Object _bindingComponent, View _root,
      int _localFieldCount,
      LinearLayout startupPrivacyActions,
      TextView startupPrivacyMessage,
      TextView startupPrivacyPrimary,
      TextView startupPrivacySecondary,
      TextView startupPrivacyTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.startupPrivacyActions = startupPrivacyActions;
    this.startupPrivacyMessage = startupPrivacyMessage;
    this.startupPrivacyPrimary = startupPrivacyPrimary;
    this.startupPrivacySecondary = startupPrivacySecondary;
    this.startupPrivacyTitle = startupPrivacyTitle;
  }

  @NonNull
  public static DialogStartupPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogStartupPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogStartupPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogStartupPrivacyBinding>inflateInternal(inflater, R.layout.dialog_startup_privacy, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static DialogStartupPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogStartupPrivacyBinding>inflateInternal(inflater, R.layout.dialog_startup_privacy, null, false, component);
  }

  public static DialogStartupPrivacyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogStartupPrivacyBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogStartupPrivacyBinding)bind(component, view, R.layout.dialog_startup_privacy);
  }
}
