/*
 * Gives typed access to the region picker dialog's ten views: province and city RecyclerViews,
 * content and empty LinearLayouts, a loading ProgressBar, title, selection, cancel and retry
 * texts, and a confirm Button. The constructor fixes the final references. The inflate and bind
 * overloads create or wrap a tree for R.layout.dialog_onboarding_region_picker through
 * ViewDataBinding, using the default component unless one is passed.
 */
package com.dorrorex.framework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrorex.framework.R;

public abstract class DialogOnboardingRegionPickerBinding extends ViewDataBinding {
  /**
   * The two lists are separate RecyclerViews, and each needs its own adapter and layout manager
   * before it shows any items.
   */
  @NonNull
  public final RecyclerView onboardingCityList;

  @NonNull
  public final RecyclerView onboardingProvinceList;

  @NonNull
  public final TextView onboardingRegionCancel;

  @NonNull
  public final Button onboardingRegionConfirm;

  @NonNull
  public final LinearLayout onboardingRegionContent;

  @NonNull
  public final LinearLayout onboardingRegionEmpty;

  @NonNull
  public final ProgressBar onboardingRegionLoading;

  @NonNull
  public final TextView onboardingRegionRetry;

  @NonNull
  public final TextView onboardingRegionSelection;

  @NonNull
  public final TextView onboardingRegionTitle;

  /**
   * The ten views arrive in alphabetical field order after the base arguments, and a concrete
   * binding must pass them in exactly this order.
   */
  public DialogOnboardingRegionPickerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView onboardingCityList, RecyclerView onboardingProvinceList,
      TextView onboardingRegionCancel, Button onboardingRegionConfirm,
      LinearLayout onboardingRegionContent, LinearLayout onboardingRegionEmpty,
      ProgressBar onboardingRegionLoading, TextView onboardingRegionRetry,
      TextView onboardingRegionSelection, TextView onboardingRegionTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    // These assignments only store references; no listener or adapter is attached here.
    this.onboardingCityList = onboardingCityList;
    this.onboardingProvinceList = onboardingProvinceList;
    this.onboardingRegionCancel = onboardingRegionCancel;
    this.onboardingRegionConfirm = onboardingRegionConfirm;
    this.onboardingRegionContent = onboardingRegionContent;
    this.onboardingRegionEmpty = onboardingRegionEmpty;
    this.onboardingRegionLoading = onboardingRegionLoading;
    this.onboardingRegionRetry = onboardingRegionRetry;
    this.onboardingRegionSelection = onboardingRegionSelection;
    this.onboardingRegionTitle = onboardingRegionTitle;
  }

  @NonNull
  public static DialogOnboardingRegionPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogOnboardingRegionPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot are passed to the LayoutInflater unchanged.
    return ViewDataBinding.<DialogOnboardingRegionPickerBinding>inflateInternal(inflater, R.layout.dialog_onboarding_region_picker, root, attachToRoot, component);
  }

  @NonNull
  public static DialogOnboardingRegionPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogOnboardingRegionPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Creates the tree detached, with no parent, so layout params from a container are not
    // applied.
    return ViewDataBinding.<DialogOnboardingRegionPickerBinding>inflateInternal(inflater, R.layout.dialog_onboarding_region_picker, null, false, component);
  }

  public static DialogOnboardingRegionPickerBinding bind(@NonNull View view) {
    // Binds an already inflated tree with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogOnboardingRegionPickerBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (DialogOnboardingRegionPickerBinding)bind(component, view, R.layout.dialog_onboarding_region_picker);
  }
}
