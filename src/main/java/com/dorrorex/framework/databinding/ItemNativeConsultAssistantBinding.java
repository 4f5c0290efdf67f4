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
 * Binding for item_native_consult_assistant with the assistant message text and its time.
 */
@SuppressWarnings("unchecked")
public abstract class ItemNativeConsultAssistantBinding extends ViewDataBinding {

  @NonNull
  public final TextView nativeAssistantText;

  @NonNull
  public final TextView nativeAssistantTime;

  public ItemNativeConsultAssistantBinding(Object _bindingComponent, View _root,
      int _localFieldCount,
      TextView nativeAssistantText,
      TextView nativeAssistantTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nativeAssistantText = nativeAssistantText;
    this.nativeAssistantTime = nativeAssistantTime;
  }

  @NonNull
  public static ItemNativeConsultAssistantBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemNativeConsultAssistantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemNativeConsultAssistantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemNativeConsultAssistantBinding>inflateInternal(inflater, R.layout.item_native_consult_assistant, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ItemNativeConsultAssistantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemNativeConsultAssistantBinding>inflateInternal(inflater, R.layout.item_native_consult_assistant, null, false, component);
  }

  public static ItemNativeConsultAssistantBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemNativeConsultAssistantBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemNativeConsultAssistantBinding)bind(component, view, R.layout.item_native_consult_assistant);
  }
}
