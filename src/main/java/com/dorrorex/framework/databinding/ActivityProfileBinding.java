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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorrorex.framework.ui.widget.FalinBottomTabsView;
import com.dorrorex.framework.R;

/**
 * Binding for activity_profile: the pull-to-refresh profile page with its header, lead status card,
 * menu rows, the hidden account card and the bottom tabs.
 */
@SuppressWarnings("unchecked")
public abstract class ActivityProfileBinding extends ViewDataBinding {

  @NonNull
  public final FalinBottomTabsView bottomNav;

  @NonNull
  public final TextView profileAbout;

  @NonNull
  public final TextView profileAcceptedBadge;

  @NonNull
  public final TextView profileAccountButton;

  @NonNull
  public final LinearLayout profileAccountCard;

  @NonNull
  public final TextView profileAccountHint;

  @NonNull
  public final AppCompatImageView profileAvatarIcon;

  @NonNull
  public final TextView profileDeleteAccount;

  @NonNull
  public final LinearLayout profileHeader;

  @NonNull
  public final TextView profileLeadCount;

  @NonNull
  public final TextView profileLeadExpectedText;

  @NonNull
  public final LinearLayout profileLeadStatusCard;

  @NonNull
  public final TextView profileLeadStatusText;

  @NonNull
  public final TextView profileLoginButton;

  @NonNull
  public final TextView profileLogout;

  @NonNull
  public final TextView profileLogoutInline;

  @NonNull
  public final TextView profilePrivacyPolicy;

  /**
   * First in layout order after the FrameLayout root, which has no field here.
   */
  @NonNull
  public final SwipeRefreshLayout profileRefresh;

  @NonNull
  public final LinearLayout profileServiceRecords;

  @NonNull
  public final TextView profileServiceRecordsCount;

  @NonNull
  public final AppCompatImageView profileStatusIcon;

  @NonNull
  public final TextView profileSubtitle;

  @NonNull
  public final TextView profileTitle;

  @NonNull
  public final TextView profileUserAgreement;

  /**
   * View parameters come in alphabetical field order, not layout order. ActivityProfileBindingImpl
   * fills each from its layout slot, so a new view with an id needs a parameter here in its
   * alphabetical place and a matching cast there. _localFieldCount counts observed fields and is 0
   * in that subclass.
   */
  public ActivityProfileBinding(Object _bindingComponent, View _root,
      int _localFieldCount,
      FalinBottomTabsView bottomNav,
      TextView profileAbout,
      TextView profileAcceptedBadge,
      TextView profileAccountButton,
      LinearLayout profileAccountCard,
      TextView profileAccountHint,
      AppCompatImageView profileAvatarIcon,
      TextView profileDeleteAccount,
      LinearLayout profileHeader,
      TextView profileLeadCount,
      TextView profileLeadExpectedText,
      LinearLayout profileLeadStatusCard,
      TextView profileLeadStatusText,
      TextView profileLoginButton,
      TextView profileLogout,
      TextView profileLogoutInline,
      TextView profilePrivacyPolicy,
      SwipeRefreshLayout profileRefresh,
      LinearLayout profileServiceRecords,
      TextView profileServiceRecordsCount,
      AppCompatImageView profileStatusIcon,
      TextView profileSubtitle,
      TextView profileTitle,
      TextView profileUserAgreement) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomNav = bottomNav;
    this.profileAbout = profileAbout;
    this.profileAcceptedBadge = profileAcceptedBadge;
    this.profileAccountButton = profileAccountButton;
    this.profileAccountCard = profileAccountCard;
    this.profileAccountHint = profileAccountHint;
    this.profileAvatarIcon = profileAvatarIcon;
    this.profileDeleteAccount = profileDeleteAccount;
    this.profileHeader = profileHeader;
    this.profileLeadCount = profileLeadCount;
    this.profileLeadExpectedText = profileLeadExpectedText;
    this.profileLeadStatusCard = profileLeadStatusCard;
    this.profileLeadStatusText = profileLeadStatusText;
    this.profileLoginButton = profileLoginButton;
    this.profileLogout = profileLogout;
    this.profileLogoutInline = profileLogoutInline;
    this.profilePrivacyPolicy = profilePrivacyPolicy;
    this.profileRefresh = profileRefresh;
    this.profileServiceRecords = profileServiceRecords;
    this.profileServiceRecordsCount = profileServiceRecordsCount;
    this.profileStatusIcon = profileStatusIcon;
    this.profileSubtitle = profileSubtitle;
    this.profileTitle = profileTitle;
    this.profileUserAgreement = profileUserAgreement;
  }

  /**
   * Inflates with no parent, so the layout_ attributes on the root view take effect only once it
   * is added to one.
   */
  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot false the view is not added to root; root only supplies layout params.
   */
  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityProfileBinding>inflateInternal(inflater, R.layout.activity_profile, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityProfileBinding>inflateInternal(inflater, R.layout.activity_profile, null, false, component);
  }

  /**
   * view must be the root of an inflated activity_profile layout.
   */
  public static ActivityProfileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityProfileBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityProfileBinding)bind(component, view, R.layout.activity_profile);
  }
}
