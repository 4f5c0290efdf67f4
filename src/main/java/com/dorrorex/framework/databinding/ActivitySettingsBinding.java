package com.dorrorex.framework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorrorex.framework.R;

/**
 * Binding for activity_settings: back button, the width-adapted content column, the version row and
 * the account actions card.
 */
@SuppressWarnings("unchecked")
public abstract class ActivitySettingsBinding extends ViewDataBinding {

  @NonNull
  public final LinearLayout settingsActionsCard;

  @NonNull
  public final TextView settingsActionsTitle;

  @NonNull
  public final AppCompatImageView settingsBack;

  @NonNull
  public final LinearLayout settingsContent;

  @NonNull
  public final TextView settingsDeleteAccount;

  @NonNull
  public final TextView settingsDeleteHint;

  @NonNull
  public final TextView settingsLogout;

  @NonNull
  public final TextView settingsVersion;

  /**
   * View parameters follow alphabetical field order, so a new view field needs its parameter in
   * the same place and every caller updated to match.
   */
  public ActivitySettingsBinding(Object _bindingComponent, View _root,
      int _localFieldCount,
      LinearLayout settingsActionsCard,
      TextView settingsActionsTitle,
      AppCompatImageView settingsBack,
      LinearLayout settingsContent,
      TextView settingsDeleteAccount,
      TextView settingsDeleteHint,
      TextView settingsLogout,
      TextView settingsVersion) {
    super(_bindingComponent, _root, _localFieldCount);
    this.settingsActionsCard = settingsActionsCard;
    this.settingsActionsTitle = settingsActionsTitle;
    this.settingsBack = settingsBack;
    this.settingsContent = settingsContent;
    this.settingsDeleteAccount = settingsDeleteAccount;
    this.settingsDeleteHint = settingsDeleteHint;
    this.settingsLogout = settingsLogout;
    this.settingsVersion = settingsVersion;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes take effect only once it is added to
   * one.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot false the view stays detached; root only supplies layout params.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Every inflate overload ends here, with layout activity_settings.
   */
  @NonNull
  @Deprecated
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySettingsBinding>inflateInternal(inflater, R.layout.activity_settings, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySettingsBinding>inflateInternal(inflater, R.layout.activity_settings, null, false, component);
  }

  /**
   * view must be the root of an inflated activity_settings layout.
   */
  public static ActivitySettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySettingsBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivitySettingsBinding)bind(component, view, R.layout.activity_settings);
  }
}
