/*
 * Exposes the two TextViews, nativeUserText and nativeUserTime, of the item_native_consult_user
 * layout as final fields. Every inflate and bind overload reaches the data binding library with
 * this layout id, using DataBindingUtil.getDefaultComponent() when no component is passed.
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
 * Abstract, so instances come from a subclass such as ItemNativeConsultUserBindingImpl. Both
 * references are fixed after construction.
 */
@SuppressWarnings("unchecked")
public abstract class ItemNativeConsultUserBinding extends ViewDataBinding {

  @NonNull
  public final TextView nativeUserText;

  @NonNull
  public final TextView nativeUserTime;

  /**
   * Both views are TextViews, so swapping the two arguments compiles but binds each name to the
   * other view.
   */
  public ItemNativeConsultUserBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView nativeUserText, TextView nativeUserTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nativeUserText = nativeUserText;
    this.nativeUserTime = nativeUserTime;
  }

  @NonNull
  public static ItemNativeConsultUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and attachToRoot false, so the root's layout_* attributes apply only once
    // the caller adds it to a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemNativeConsultUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the view to the given parent as well as taking LayoutParams from it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemNativeConsultUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component may be null; with no expressions in the layout nothing reads it.
    return ViewDataBinding.<ItemNativeConsultUserBinding>inflateInternal(inflater, R.layout.item_native_consult_user, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ItemNativeConsultUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemNativeConsultUserBinding>inflateInternal(inflater, R.layout.item_native_consult_user, null, false, component);
  }

  /**
   * The view must be the root of an inflated item_native_consult_user, because the result is cast
   * to this type.
   */
  public static ItemNativeConsultUserBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemNativeConsultUserBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemNativeConsultUserBinding)bind(component, view, R.layout.item_native_consult_user);
  }
}
