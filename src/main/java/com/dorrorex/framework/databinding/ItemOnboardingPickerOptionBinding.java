/*
 * Exposes the single TextView onboardingPickerOption of the item_onboarding_picker_option layout
 * as a final field. The inflate and bind overloads all end in the data binding library with this
 * layout id, defaulting the component to DataBindingUtil.getDefaultComponent().
 */
package com.dorrorex.framework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorrorex.framework.R;

/**
 * Abstract, so instances come from a subclass such as ItemOnboardingPickerOptionBindingImpl. The
 * reference is fixed once the constructor returns.
 */
@SuppressWarnings("unchecked")
public abstract class ItemOnboardingPickerOptionBinding extends ViewDataBinding {

  @NonNull
  public final TextView onboardingPickerOption;

  /**
   * _localFieldCount is the number of observable fields the base class tracks; the subclass passes
   * 0.
   */
  public ItemOnboardingPickerOptionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView onboardingPickerOption) {
    super(_bindingComponent, _root, _localFieldCount);
    this.onboardingPickerOption = onboardingPickerOption;
  }

  @NonNull
  public static ItemOnboardingPickerOptionBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToRoot false leaves the root's layout_* attributes unapplied until
    // the caller adds it to a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemOnboardingPickerOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A non-null parent provides LayoutParams; attachToRoot true also adds the view to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemOnboardingPickerOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component may be null, since the layout has no expressions that use it.
    return ViewDataBinding.<ItemOnboardingPickerOptionBinding>inflateInternal(inflater, R.layout.item_onboarding_picker_option, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ItemOnboardingPickerOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemOnboardingPickerOptionBinding>inflateInternal(inflater, R.layout.item_onboarding_picker_option, null, false, component);
  }

  /**
   * The result is cast, so pass only the root of an inflated item_onboarding_picker_option.
   */
  public static ItemOnboardingPickerOptionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemOnboardingPickerOptionBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ItemOnboardingPickerOptionBinding)bind(component, view, R.layout.item_onboarding_picker_option);
  }
}
