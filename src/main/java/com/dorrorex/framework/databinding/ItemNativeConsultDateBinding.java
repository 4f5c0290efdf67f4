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
 * Binding for item_native_consult_date, the date header above the first message.
 */
@SuppressWarnings("unchecked")
public abstract class ItemNativeConsultDateBinding extends ViewDataBinding {

  @NonNull
  public final TextView nativeConsultDate;

  public ItemNativeConsultDateBinding(Object _bindingComponent, View _root,
      int _localFieldCount,
      TextView nativeConsultDate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nativeConsultDate = nativeConsultDate;
  }

  @NonNull
  public static ItemNativeConsultDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemNativeConsultDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemNativeConsultDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemNativeConsultDateBinding>inflateInternal(inflater, R.layout.item_native_consult_date, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ItemNativeConsultDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemNativeConsultDateBinding>inflateInternal(inflater, R.layout.item_native_consult_date, null, false, component);
  }

  public static ItemNativeConsultDateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemNativeConsultDateBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemNativeConsultDateBinding)bind(component, view, R.layout.item_native_consult_date);
  }
}
