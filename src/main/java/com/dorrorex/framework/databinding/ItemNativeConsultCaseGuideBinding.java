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
 * Binding for item_native_consult_case_guide: the guide title and eight action slots, shown or hidden
 * by the adapter.
 */
@SuppressWarnings("unchecked")
public abstract class ItemNativeConsultCaseGuideBinding extends ViewDataBinding {

  @NonNull
  public final TextView nativeCaseAction1;

  @NonNull
  public final TextView nativeCaseAction2;

  @NonNull
  public final TextView nativeCaseAction3;

  @NonNull
  public final TextView nativeCaseAction4;

  @NonNull
  public final TextView nativeCaseAction5;

  @NonNull
  public final TextView nativeCaseAction6;

  @NonNull
  public final TextView nativeCaseAction7;

  @NonNull
  public final TextView nativeCaseAction8;

  @NonNull
  public final TextView nativeCaseGuideTitle;

  public ItemNativeConsultCaseGuideBinding(Object _bindingComponent, View _root,
      int _localFieldCount,
      TextView nativeCaseAction1,
      TextView nativeCaseAction2,
      TextView nativeCaseAction3,
      TextView nativeCaseAction4,
      TextView nativeCaseAction5,
      TextView nativeCaseAction6,
      TextView nativeCaseAction7,
      TextView nativeCaseAction8,
      TextView nativeCaseGuideTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nativeCaseAction1 = nativeCaseAction1;
    this.nativeCaseAction2 = nativeCaseAction2;
    this.nativeCaseAction3 = nativeCaseAction3;
    this.nativeCaseAction4 = nativeCaseAction4;
    this.nativeCaseAction5 = nativeCaseAction5;
    this.nativeCaseAction6 = nativeCaseAction6;
    this.nativeCaseAction7 = nativeCaseAction7;
    this.nativeCaseAction8 = nativeCaseAction8;
    this.nativeCaseGuideTitle = nativeCaseGuideTitle;
  }

  @NonNull
  public static ItemNativeConsultCaseGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemNativeConsultCaseGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemNativeConsultCaseGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemNativeConsultCaseGuideBinding>inflateInternal(inflater, R.layout.item_native_consult_case_guide, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ItemNativeConsultCaseGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemNativeConsultCaseGuideBinding>inflateInternal(inflater, R.layout.item_native_consult_case_guide, null, false, component);
  }

  public static ItemNativeConsultCaseGuideBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemNativeConsultCaseGuideBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemNativeConsultCaseGuideBinding)bind(component, view, R.layout.item_native_consult_case_guide);
  }
}
