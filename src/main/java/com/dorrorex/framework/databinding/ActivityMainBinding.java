/*
 * Holds typed references to the views of the activity_main layout, so callers reach each view as a
 * field instead of looking it up by id. Instances come only from the static inflate and bind
 * factories. These hand R.layout.activity_main to ViewDataBinding's library helpers, which build
 * the concrete binding and pass every view into the constructor. The two inflate forms that are
 * not deprecated, and the one-argument bind, fill in DataBindingUtil's default component and
 * forward to overloads or helpers that take an explicit component. Every field is final, so the
 * view references are set once in the constructor and never reassigned.
 */
package com.dorrorex.framework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorrorex.framework.R;
import com.dorrorex.framework.ui.widget.FalinBottomTabsView;
import com.dorrorex.framework.ui.widget.VerticalSwipeScrollView;

/**
 * Abstract, so it cannot be created directly: a subclass must supply the binding callbacks that
 * ViewDataBinding leaves abstract, such as executeBindings, setVariable and invalidateAll.
 */
public abstract class ActivityMainBinding extends ViewDataBinding {
  /**
   * Typed as the app's own bottom tab widget. If the layout uses a different class for this view,
   * this type and the cast that supplies the view must change with it.
   */
  @NonNull
  public final FalinBottomTabsView bottomNav;

  @NonNull
  public final AppCompatImageView btnConsultBack;

  @NonNull
  public final FrameLayout btnFindLawyer;

  @NonNull
  public final LinearLayout btnLeaveClue;

  @NonNull
  public final FrameLayout btnPhoneConsult;

  @NonNull
  public final FrameLayout btnStartConsult;

  @NonNull
  public final TextView btnSubmitQuestion;

  @NonNull
  public final LinearLayout chipContract;

  @NonNull
  public final LinearLayout chipDebt;

  @NonNull
  public final LinearLayout chipLabor;

  @NonNull
  public final LinearLayout chipMarriage;

  @NonNull
  public final LinearLayout chipTraffic;

  @NonNull
  public final LinearLayout consultContent;

  @NonNull
  public final LinearLayout consultInputBar;

  @NonNull
  public final AppCompatImageView consultMessageAvatarOne;

  @NonNull
  public final AppCompatImageView consultMessageAvatarTwo;

  /**
   * A plain ScrollView, unlike homePanel and homeRedesignPanel, which use the app's
   * VerticalSwipeScrollView. Code written against that widget's methods cannot be applied to this
   * panel as is.
   */
  @NonNull
  public final ScrollView consultPanel;

  @NonNull
  public final AppCompatImageView consultServiceAvatar;

  @NonNull
  public final LinearLayout featureAiLawyer;

  @NonNull
  public final LinearLayout featureCalculator;

  @NonNull
  public final LinearLayout featureContractDraft;

  @NonNull
  public final LinearLayout featureContractReview;

  @NonNull
  public final LinearLayout featureQa;

  @NonNull
  public final AppCompatImageView homeConsultLawyerAvatar;

  @NonNull
  public final LinearLayout homeContent;

  @NonNull
  public final AppCompatImageView homeDutyLawyerChenAvatar;

  @NonNull
  public final AppCompatImageView homeDutyLawyerWangAvatar;

  @NonNull
  public final AppCompatImageView homeDutyLawyerZhouAvatar;

  @NonNull
  public final TextView homeFaqAnswerFour;

  @NonNull
  public final TextView homeFaqAnswerOne;

  @NonNull
  public final TextView homeFaqAnswerThree;

  @NonNull
  public final TextView homeFaqAnswerTwo;

  @NonNull
  public final TextView homeFaqQuestionFour;

  @NonNull
  public final TextView homeFaqQuestionOne;

  @NonNull
  public final TextView homeFaqQuestionThree;

  @NonNull
  public final TextView homeFaqQuestionTwo;

  @NonNull
  public final LinearLayout homeFaqSection;

  @NonNull
  public final AppCompatImageView homeFastAvatarOne;

  @NonNull
  public final AppCompatImageView homeFastAvatarThree;

  @NonNull
  public final AppCompatImageView homeFastAvatarTwo;

  @NonNull
  public final TextView homeFastOnlineCount;

  @NonNull
  public final LinearLayout homeFastOnlineTicker;

  @NonNull
  public final LinearLayout homeFloatingConsultBar;

  @NonNull
  public final TextView homeFloatingConsultButton;

  @NonNull
  public final TextView homeFloatingConsultText;

  @NonNull
  public final LinearLayout homeLegacyDutyLawyerSection;

  @NonNull
  public final VerticalSwipeScrollView homePanel;

  @NonNull
  public final AppCompatImageView homePartnerAvatarOne;

  @NonNull
  public final AppCompatImageView homePartnerAvatarThree;

  @NonNull
  public final AppCompatImageView homePartnerAvatarTwo;

  @NonNull
  public final LinearLayout homePartnerTrustEntry;

  @NonNull
  public final LinearLayout homePostSubmitSection;

  @NonNull
  public final AppCompatImageView homePreferredAvatarOne;

  @NonNull
  public final AppCompatImageView homePreferredAvatarThree;

  @NonNull
  public final AppCompatImageView homePreferredAvatarTwo;

  @NonNull
  public final FrameLayout homePreferredOnlineMask;

  @NonNull
  public final TextView homePreferredOnlineText;

  @NonNull
  public final LinearLayout homeProgressEntry;

  /**
   * Two EditText fields take question text: this one and questionInput. Nothing in this class
   * links them, so text typed into one does not appear in the other.
   */
  @NonNull
  public final EditText homeQuestionInput;

  @NonNull
  public final TextView homeQuestionSubmit;

  @NonNull
  public final LinearLayout homeQuickConsultEntry;

  @NonNull
  public final TextView homeRecentConsultText;

  @NonNull
  public final LinearLayout homeRecentConsultTicker;

  @NonNull
  public final LinearLayout homeRecentEntry;

  @NonNull
  public final LinearLayout homeRedesignContent;

  @NonNull
  public final TextView homeRedesignIssueContract;

  @NonNull
  public final TextView homeRedesignIssueDebt;

  @NonNull
  public final TextView homeRedesignIssueLabor;

  @NonNull
  public final TextView homeRedesignIssueMarriage;

  @NonNull
  public final TextView homeRedesignIssueOther;

  @NonNull
  public final TextView homeRedesignIssueTraffic;

  @NonNull
  public final TextView homeRedesignOnlineCount;

  @NonNull
  public final VerticalSwipeScrollView homeRedesignPanel;

  @NonNull
  public final TextView homeRedesignRecentConsultText;

  @NonNull
  public final LinearLayout homeSearch;

  @NonNull
  public final TextView homeSubtitle;

  @NonNull
  public final TextView homeTitle;

  @NonNull
  public final EditText questionInput;

  /**
   * This FrameLayout field is separate from the base class's root view returned by getRoot().
   * Where a subclass writes this.root, it means this field.
   */
  @NonNull
  public final FrameLayout root;

  /**
   * Takes one argument per view field, in the same alphabetical order as the fields are declared,
   * and matches them only by position. Adding or removing a view means changing this parameter
   * list, the assignments and the caller's argument order together. Otherwise views land in the
   * wrong fields or fail a cast.
   */
  public ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FalinBottomTabsView bottomNav, AppCompatImageView btnConsultBack, FrameLayout btnFindLawyer,
      LinearLayout btnLeaveClue, FrameLayout btnPhoneConsult, FrameLayout btnStartConsult,
      TextView btnSubmitQuestion, LinearLayout chipContract, LinearLayout chipDebt,
      LinearLayout chipLabor, LinearLayout chipMarriage, LinearLayout chipTraffic,
      LinearLayout consultContent, LinearLayout consultInputBar,
      AppCompatImageView consultMessageAvatarOne, AppCompatImageView consultMessageAvatarTwo,
      ScrollView consultPanel, AppCompatImageView consultServiceAvatar,
      LinearLayout featureAiLawyer, LinearLayout featureCalculator,
      LinearLayout featureContractDraft, LinearLayout featureContractReview,
      LinearLayout featureQa, AppCompatImageView homeConsultLawyerAvatar, LinearLayout homeContent,
      AppCompatImageView homeDutyLawyerChenAvatar, AppCompatImageView homeDutyLawyerWangAvatar,
      AppCompatImageView homeDutyLawyerZhouAvatar, TextView homeFaqAnswerFour,
      TextView homeFaqAnswerOne, TextView homeFaqAnswerThree, TextView homeFaqAnswerTwo,
      TextView homeFaqQuestionFour, TextView homeFaqQuestionOne, TextView homeFaqQuestionThree,
      TextView homeFaqQuestionTwo, LinearLayout homeFaqSection, AppCompatImageView homeFastAvatarOne,
      AppCompatImageView homeFastAvatarThree, AppCompatImageView homeFastAvatarTwo,
      TextView homeFastOnlineCount, LinearLayout homeFastOnlineTicker,
      LinearLayout homeFloatingConsultBar, TextView homeFloatingConsultButton,
      TextView homeFloatingConsultText, LinearLayout homeLegacyDutyLawyerSection,
      VerticalSwipeScrollView homePanel, AppCompatImageView homePartnerAvatarOne,
      AppCompatImageView homePartnerAvatarThree, AppCompatImageView homePartnerAvatarTwo,
      LinearLayout homePartnerTrustEntry, LinearLayout homePostSubmitSection,
      AppCompatImageView homePreferredAvatarOne, AppCompatImageView homePreferredAvatarThree,
      AppCompatImageView homePreferredAvatarTwo, FrameLayout homePreferredOnlineMask,
      TextView homePreferredOnlineText, LinearLayout homeProgressEntry, EditText homeQuestionInput,
      TextView homeQuestionSubmit, LinearLayout homeQuickConsultEntry, TextView homeRecentConsultText,
      LinearLayout homeRecentConsultTicker, LinearLayout homeRecentEntry,
      LinearLayout homeRedesignContent, TextView homeRedesignIssueContract,
      TextView homeRedesignIssueDebt, TextView homeRedesignIssueLabor,
      TextView homeRedesignIssueMarriage, TextView homeRedesignIssueOther,
      TextView homeRedesignIssueTraffic, TextView homeRedesignOnlineCount,
      VerticalSwipeScrollView homeRedesignPanel, TextView homeRedesignRecentConsultText,
      LinearLayout homeSearch, TextView homeSubtitle, TextView homeTitle, EditText questionInput,
      FrameLayout root) {
    // Java runs the ViewDataBinding constructor before any field here is set, so the base class
    // records the root view, the component and _localFieldCount (the number of observable fields
    // it tracks) first.
    super(_bindingComponent, _root, _localFieldCount);
    // Each argument is stored as given, with no null check, so the @NonNull on every field relies
    // on the caller passing a real view.
    this.bottomNav = bottomNav;
    this.btnConsultBack = btnConsultBack;
    this.btnFindLawyer = btnFindLawyer;
    this.btnLeaveClue = btnLeaveClue;
    this.btnPhoneConsult = btnPhoneConsult;
    this.btnStartConsult = btnStartConsult;
    this.btnSubmitQuestion = btnSubmitQuestion;
    this.chipContract = chipContract;
    this.chipDebt = chipDebt;
    this.chipLabor = chipLabor;
    this.chipMarriage = chipMarriage;
    this.chipTraffic = chipTraffic;
    this.consultContent = consultContent;
    this.consultInputBar = consultInputBar;
    this.consultMessageAvatarOne = consultMessageAvatarOne;
    this.consultMessageAvatarTwo = consultMessageAvatarTwo;
    this.consultPanel = consultPanel;
    this.consultServiceAvatar = consultServiceAvatar;
    this.featureAiLawyer = featureAiLawyer;
    this.featureCalculator = featureCalculator;
    this.featureContractDraft = featureContractDraft;
    this.featureContractReview = featureContractReview;
    this.featureQa = featureQa;
    this.homeConsultLawyerAvatar = homeConsultLawyerAvatar;
    this.homeContent = homeContent;
    this.homeDutyLawyerChenAvatar = homeDutyLawyerChenAvatar;
    this.homeDutyLawyerWangAvatar = homeDutyLawyerWangAvatar;
    this.homeDutyLawyerZhouAvatar = homeDutyLawyerZhouAvatar;
    this.homeFaqAnswerFour = homeFaqAnswerFour;
    this.homeFaqAnswerOne = homeFaqAnswerOne;
    this.homeFaqAnswerThree = homeFaqAnswerThree;
    this.homeFaqAnswerTwo = homeFaqAnswerTwo;
    this.homeFaqQuestionFour = homeFaqQuestionFour;
    this.homeFaqQuestionOne = homeFaqQuestionOne;
    this.homeFaqQuestionThree = homeFaqQuestionThree;
    this.homeFaqQuestionTwo = homeFaqQuestionTwo;
    this.homeFaqSection = homeFaqSection;
    this.homeFastAvatarOne = homeFastAvatarOne;
    this.homeFastAvatarThree = homeFastAvatarThree;
    this.homeFastAvatarTwo = homeFastAvatarTwo;
    this.homeFastOnlineCount = homeFastOnlineCount;
    this.homeFastOnlineTicker = homeFastOnlineTicker;
    this.homeFloatingConsultBar = homeFloatingConsultBar;
    this.homeFloatingConsultButton = homeFloatingConsultButton;
    this.homeFloatingConsultText = homeFloatingConsultText;
    this.homeLegacyDutyLawyerSection = homeLegacyDutyLawyerSection;
    this.homePanel = homePanel;
    this.homePartnerAvatarOne = homePartnerAvatarOne;
    this.homePartnerAvatarThree = homePartnerAvatarThree;
    this.homePartnerAvatarTwo = homePartnerAvatarTwo;
    this.homePartnerTrustEntry = homePartnerTrustEntry;
    this.homePostSubmitSection = homePostSubmitSection;
    this.homePreferredAvatarOne = homePreferredAvatarOne;
    this.homePreferredAvatarThree = homePreferredAvatarThree;
    this.homePreferredAvatarTwo = homePreferredAvatarTwo;
    this.homePreferredOnlineMask = homePreferredOnlineMask;
    this.homePreferredOnlineText = homePreferredOnlineText;
    this.homeProgressEntry = homeProgressEntry;
    this.homeQuestionInput = homeQuestionInput;
    this.homeQuestionSubmit = homeQuestionSubmit;
    this.homeQuickConsultEntry = homeQuickConsultEntry;
    this.homeRecentConsultText = homeRecentConsultText;
    this.homeRecentConsultTicker = homeRecentConsultTicker;
    this.homeRecentEntry = homeRecentEntry;
    this.homeRedesignContent = homeRedesignContent;
    this.homeRedesignIssueContract = homeRedesignIssueContract;
    this.homeRedesignIssueDebt = homeRedesignIssueDebt;
    this.homeRedesignIssueLabor = homeRedesignIssueLabor;
    this.homeRedesignIssueMarriage = homeRedesignIssueMarriage;
    this.homeRedesignIssueOther = homeRedesignIssueOther;
    this.homeRedesignIssueTraffic = homeRedesignIssueTraffic;
    this.homeRedesignOnlineCount = homeRedesignOnlineCount;
    this.homeRedesignPanel = homeRedesignPanel;
    this.homeRedesignRecentConsultText = homeRedesignRecentConsultText;
    this.homeSearch = homeSearch;
    this.homeSubtitle = homeSubtitle;
    this.homeTitle = homeTitle;
    this.questionInput = questionInput;
    this.root = root;
  }

  /**
   * Inflates without a parent, so the returned root is detached and the layout_* attributes on the
   * layout's top element are not resolved against any container. The caller still has to add the
   * root view somewhere, for example with setContentView.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // This resolves to the (LayoutInflater, Object) overload below, with the default binding
    // component, not the three-argument form.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Use this form when the layout goes inside a known parent. A non-null root supplies the layout
   * params, and attachToRoot true also adds the inflated view to it. When root is null,
   * attachToRoot has no effect.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes on the default binding component that is set globally for data binding.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Marked deprecated. The non-deprecated three-argument form reaches it with DataBindingUtil's
   * default component. It passes the layout id, parent, attach flag and component to
   * ViewDataBinding.inflateInternal.
   */
  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The explicit type argument fixes inflateInternal's generic return type to this class, so
    // callers get an ActivityMainBinding without a cast.
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, root, attachToRoot, component);
  }

  /**
   * Behaves like the four-argument form with a null parent and attachToRoot false. The
   * one-argument inflate reaches it with the default component.
   */
  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, null, false, component);
  }

  /**
   * Wraps a view tree that is already inflated from R.layout.activity_main instead of inflating a
   * new one. The view passed in should be that layout's root.
   */
  public static ActivityMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMainBinding bind(@NonNull View view, @Nullable Object component) {
    // The three-argument bind here is ViewDataBinding's static helper, not an overload in this
    // class, because its argument order is component, view, layout id. Its ViewDataBinding result
    // is cast down to this type.
    return (ActivityMainBinding)bind(component, view, R.layout.activity_main);
  }
}
