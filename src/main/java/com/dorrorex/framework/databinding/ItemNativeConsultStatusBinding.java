/*
 * Holds typed references to the seven id-bearing views of the item_native_consult_status layout,
 * so callers can reach them without findViewById. The inflate and bind overloads all end in the
 * data binding library's inflateInternal or bind with this layout id, filling in
 * DataBindingUtil.getDefaultComponent() when no component is given.
 * ItemNativeConsultStatusBindingImpl supplies the views to the constructor, which stores them in
 * final fields.
 */
package com.dorrorex.framework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorrorex.framework.R;

/**
 * Abstract, so every instance comes from a subclass such as ItemNativeConsultStatusBindingImpl.
 * The field references are fixed once the constructor returns.
 */
@SuppressWarnings("unchecked")
public abstract class ItemNativeConsultStatusBinding extends ViewDataBinding {

  @NonNull
  public final LinearLayout nativeStatusAction;

  @NonNull
  public final TextView nativeStatusActionLabel;

  @NonNull
  public final FrameLayout nativeStatusCard;

  @NonNull
  public final AppCompatImageView nativeStatusIcon;

  @NonNull
  public final AppCompatImageView nativeStatusLawyer;

  @NonNull
  public final TextView nativeStatusText;

  @NonNull
  public final TextView nativeStatusTitle;

  /**
   * Each view is stored under the parameter of the same name. The three TextViews, and separately
   * the two AppCompatImageViews, can be swapped without a compile error, so argument order must
   * follow the names.
   */
  public ItemNativeConsultStatusBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout nativeStatusAction, TextView nativeStatusActionLabel,
      FrameLayout nativeStatusCard, AppCompatImageView nativeStatusIcon,
      AppCompatImageView nativeStatusLawyer, TextView nativeStatusText,
      TextView nativeStatusTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nativeStatusAction = nativeStatusAction;
    this.nativeStatusActionLabel = nativeStatusActionLabel;
    this.nativeStatusCard = nativeStatusCard;
    this.nativeStatusIcon = nativeStatusIcon;
    this.nativeStatusLawyer = nativeStatusLawyer;
    this.nativeStatusText = nativeStatusText;
    this.nativeStatusTitle = nativeStatusTitle;
  }

  @NonNull
  public static ItemNativeConsultStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and attachToRoot false, so the root's layout_* attributes take
    // effect only once the caller adds the view to a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemNativeConsultStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A non-null parent supplies LayoutParams for the root. attachToRoot decides whether the view
    // is also added to that parent right away.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemNativeConsultStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component may be null. This layout binds no expressions, so nothing here reads it.
    return ViewDataBinding.<ItemNativeConsultStatusBinding>inflateInternal(inflater, R.layout.item_native_consult_status, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ItemNativeConsultStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemNativeConsultStatusBinding>inflateInternal(inflater, R.layout.item_native_consult_status, null, false, component);
  }

  /**
   * Casts the binding the library builds for this layout id, so the view must be the root of an
   * inflated item_native_consult_status.
   */
  public static ItemNativeConsultStatusBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemNativeConsultStatusBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ItemNativeConsultStatusBinding)bind(component, view, R.layout.item_native_consult_status);
  }
}
