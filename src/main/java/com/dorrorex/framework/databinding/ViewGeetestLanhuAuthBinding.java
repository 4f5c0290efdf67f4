/*
 * Holds typed references to six views of this auth layout: a CheckBox, an ImageView and four
 * TextViews, stored as final fields so callers can wire them without findViewById. Every inflate
 * and bind overload passes this layout's resource id to the data binding library's inflateInternal
 * or bind, filling in DataBindingUtil.getDefaultComponent() when the caller gives no component.
 */
package com.dorrorex.framework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorrorex.framework.R;

/**
 * Abstract, so instances are subclasses built by the data binding library for this layout. The
 * view references are fixed after construction.
 */
@SuppressWarnings("unchecked")
public abstract class ViewGeetestLanhuAuthBinding extends ViewDataBinding {

  @NonNull
  public final CheckBox lanhuAuthAgreementCheck;

  @NonNull
  public final TextView lanhuAuthAgreementText;

  @NonNull
  public final ImageView lanhuAuthBack;

  @NonNull
  public final TextView lanhuAuthLogin;

  @NonNull
  public final TextView lanhuAuthMaskedPhone;

  @NonNull
  public final TextView lanhuAuthOtherPhone;

  /**
   * The four TextView parameters can be swapped without a compile error, so argument order must
   * match the parameter names.
   */
  public ViewGeetestLanhuAuthBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CheckBox lanhuAuthAgreementCheck, TextView lanhuAuthAgreementText,
      ImageView lanhuAuthBack, TextView lanhuAuthLogin, TextView lanhuAuthMaskedPhone,
      TextView lanhuAuthOtherPhone) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lanhuAuthAgreementCheck = lanhuAuthAgreementCheck;
    this.lanhuAuthAgreementText = lanhuAuthAgreementText;
    this.lanhuAuthBack = lanhuAuthBack;
    this.lanhuAuthLogin = lanhuAuthLogin;
    this.lanhuAuthMaskedPhone = lanhuAuthMaskedPhone;
    this.lanhuAuthOtherPhone = lanhuAuthOtherPhone;
  }

  @NonNull
  public static ViewGeetestLanhuAuthBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and attachToRoot false mean the root's layout_* attributes apply only after
    // the caller adds the view to a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewGeetestLanhuAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A non-null parent supplies LayoutParams for the root; attachToRoot true also adds the view
    // to that parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewGeetestLanhuAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component may be null and is kept with the binding for binding adapters to use.
    return ViewDataBinding.<ViewGeetestLanhuAuthBinding>inflateInternal(inflater, R.layout.view_geetest_lanhu_auth, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ViewGeetestLanhuAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewGeetestLanhuAuthBinding>inflateInternal(inflater, R.layout.view_geetest_lanhu_auth, null, false, component);
  }

  /**
   * The result is cast to this type, so the view must be the root of an inflated instance of this
   * layout.
   */
  public static ViewGeetestLanhuAuthBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewGeetestLanhuAuthBinding bind(@NonNull View view, @Nullable Object component) {
    return (ViewGeetestLanhuAuthBinding)bind(component, view, R.layout.view_geetest_lanhu_auth);
  }
}
