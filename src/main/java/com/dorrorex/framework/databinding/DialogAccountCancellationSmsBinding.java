/*
 * Gives typed access to the six views of the account cancellation SMS dialog: close, info and
 * message texts, the code input, and send and confirm controls. Subclasses pass the views in
 * through the constructor, and the fields do not change afterward. The inflate overloads build the
 * tree from R.layout.dialog_account_cancellation_sms, optionally under a parent, and bind wraps an
 * existing tree. Each resolves through ViewDataBinding, using the default component unless one is
 * given.
 */
package com.dorrorex.framework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorrorex.framework.R;

public abstract class DialogAccountCancellationSmsBinding extends ViewDataBinding {
  /**
   * Each field is final and set once in the constructor, so a binding refers to one inflated tree
   * for its whole life.
   */
  @NonNull
  public final TextView accountCancellationSmsClose;

  @NonNull
  public final EditText accountCancellationSmsCode;

  @NonNull
  public final TextView accountCancellationSmsConfirm;

  @NonNull
  public final TextView accountCancellationSmsInfo;

  @NonNull
  public final TextView accountCancellationSmsMessage;

  @NonNull
  public final TextView accountCancellationSmsSend;

  /**
   * Parameters arrive in alphabetical field order, not layout order; the concrete binding maps its
   * slots to this order.
   */
  public DialogAccountCancellationSmsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView accountCancellationSmsClose, EditText accountCancellationSmsCode,
      TextView accountCancellationSmsConfirm, TextView accountCancellationSmsInfo,
      TextView accountCancellationSmsMessage, TextView accountCancellationSmsSend) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountCancellationSmsClose = accountCancellationSmsClose;
    this.accountCancellationSmsCode = accountCancellationSmsCode;
    this.accountCancellationSmsConfirm = accountCancellationSmsConfirm;
    this.accountCancellationSmsInfo = accountCancellationSmsInfo;
    this.accountCancellationSmsMessage = accountCancellationSmsMessage;
    this.accountCancellationSmsSend = accountCancellationSmsSend;
  }

  @NonNull
  public static DialogAccountCancellationSmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component; when root is null, the tree is inflated without a
    // parent's layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogAccountCancellationSmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogAccountCancellationSmsBinding>inflateInternal(inflater, R.layout.dialog_account_cancellation_sms, root, attachToRoot, component);
  }

  @NonNull
  public static DialogAccountCancellationSmsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogAccountCancellationSmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so the returned root is detached and the caller
    // must add it.
    return ViewDataBinding.<DialogAccountCancellationSmsBinding>inflateInternal(inflater, R.layout.dialog_account_cancellation_sms, null, false, component);
  }

  public static DialogAccountCancellationSmsBinding bind(@NonNull View view) {
    // Wraps an existing tree using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogAccountCancellationSmsBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (DialogAccountCancellationSmsBinding)bind(component, view, R.layout.dialog_account_cancellation_sms);
  }
}
