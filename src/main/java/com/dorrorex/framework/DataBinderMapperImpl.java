/*
 * Resolves Android data binding objects for this module's layouts. A layout resource id is first
 * turned into a local number from 1 to 28. A switch on that number then checks the root view's tag
 * and builds the matching binding class, and a reverse table turns a tag string back into a
 * resource id. The three lookup tables are static, filled once in static initializers when their
 * class loads, and no shown code changes them afterwards. The tag strings in getDataBinder and in
 * InnerLayoutIdLookup must match exactly, otherwise a view from a known layout fails with
 * IllegalArgumentException.
 */
package com.dorrorex.framework;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dorrorex.framework.databinding.ActivityAccountCancellationBindingImpl;
import com.dorrorex.framework.databinding.ActivityAccountCancellationSuccessBindingImpl;
import com.dorrorex.framework.databinding.ActivityConsultationDetailBindingImpl;
import com.dorrorex.framework.databinding.ActivityConsultationRecordsBindingImpl;
import com.dorrorex.framework.databinding.ActivityLegalDocumentBindingImpl;
import com.dorrorex.framework.databinding.ActivityMainBindingImpl;
import com.dorrorex.framework.databinding.ActivityNativeQuickConsultBindingImpl;
import com.dorrorex.framework.databinding.ActivityNativeSmsLoginBindingImpl;
import com.dorrorex.framework.databinding.ActivityOnboardingEventBindingImpl;
import com.dorrorex.framework.databinding.ActivityProfileBindingImpl;
import com.dorrorex.framework.databinding.ActivityQuickConsultWebBindingImpl;
import com.dorrorex.framework.databinding.ActivitySettingsBindingImpl;
import com.dorrorex.framework.databinding.ActivitySplashBindingImpl;
import com.dorrorex.framework.databinding.ActivityTabHostBindingImpl;
import com.dorrorex.framework.databinding.DialogAccountCancellationSmsBindingImpl;
import com.dorrorex.framework.databinding.DialogNativeConsultBackInterceptBindingImpl;
import com.dorrorex.framework.databinding.DialogOnboardingLoginFailedBindingImpl;
import com.dorrorex.framework.databinding.DialogOnboardingRegionPickerBindingImpl;
import com.dorrorex.framework.databinding.DialogStartupPrivacyBindingImpl;
import com.dorrorex.framework.databinding.ItemNativeConsultAssistantBindingImpl;
import com.dorrorex.framework.databinding.ItemNativeConsultCaseGuideBindingImpl;
import com.dorrorex.framework.databinding.ItemNativeConsultDateBindingImpl;
import com.dorrorex.framework.databinding.ItemNativeConsultLoginPromptBindingImpl;
import com.dorrorex.framework.databinding.ItemNativeConsultStatusBindingImpl;
import com.dorrorex.framework.databinding.ItemNativeConsultUserBindingImpl;
import com.dorrorex.framework.databinding.ItemOnboardingPickerOptionBindingImpl;
import com.dorrorex.framework.databinding.ViewGeetestLanhuAuthBindingImpl;
import com.dorrorex.framework.databinding.ViewGeetestOnboardingAuthBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Answers layout, tag and binding-variable lookups through the DataBinderMapper overrides; it
 * keeps no instance state, so every instance behaves the same.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local numbers run 1 to 28 and must stay above 0, because SparseIntArray.get returns 0 for an
     * absent key and getDataBinder reads 0 as "not a layout of this module".
     */
    private static final int LAYOUT_ACTIVITYACCOUNTCANCELLATION = 1;
    /**
     * Each of these numbers appears as exactly one case label in getDataBinder(component, view,
     * layoutId). For a new layout to resolve, it needs a constant, a put in the static block
     * below, a case in that switch and a tag entry in InnerLayoutIdLookup.
     */
    private static final int LAYOUT_ACTIVITYACCOUNTCANCELLATIONSUCCESS = 2;
    private static final int LAYOUT_ACTIVITYCONSULTATIONDETAIL = 3;
    private static final int LAYOUT_ACTIVITYCONSULTATIONRECORDS = 4;
    private static final int LAYOUT_ACTIVITYLEGALDOCUMENT = 5;
    private static final int LAYOUT_ACTIVITYMAIN = 6;
    private static final int LAYOUT_ACTIVITYNATIVEQUICKCONSULT = 7;
    private static final int LAYOUT_ACTIVITYNATIVESMSLOGIN = 8;
    private static final int LAYOUT_ACTIVITYONBOARDINGEVENT = 9;
    private static final int LAYOUT_ACTIVITYPROFILE = 10;
    private static final int LAYOUT_ACTIVITYQUICKCONSULTWEB = 11;
    private static final int LAYOUT_ACTIVITYSETTINGS = 12;
    private static final int LAYOUT_ACTIVITYSPLASH = 13;
    private static final int LAYOUT_ACTIVITYTABHOST = 14;
    private static final int LAYOUT_DIALOGACCOUNTCANCELLATIONSMS = 15;
    private static final int LAYOUT_DIALOGNATIVECONSULTBACKINTERCEPT = 16;
    private static final int LAYOUT_DIALOGONBOARDINGLOGINFAILED = 17;
    private static final int LAYOUT_DIALOGONBOARDINGREGIONPICKER = 18;
    private static final int LAYOUT_DIALOGSTARTUPPRIVACY = 19;
    private static final int LAYOUT_ITEMNATIVECONSULTASSISTANT = 20;
    private static final int LAYOUT_ITEMNATIVECONSULTCASEGUIDE = 21;
    private static final int LAYOUT_ITEMNATIVECONSULTDATE = 22;
    private static final int LAYOUT_ITEMNATIVECONSULTLOGINPROMPT = 23;
    private static final int LAYOUT_ITEMNATIVECONSULTSTATUS = 24;
    private static final int LAYOUT_ITEMNATIVECONSULTUSER = 25;
    private static final int LAYOUT_ITEMONBOARDINGPICKEROPTION = 26;
    private static final int LAYOUT_VIEWGEETESTLANHUAUTH = 27;
    private static final int LAYOUT_VIEWGEETESTONBOARDINGAUTH = 28;

    /**
     * Maps R.layout resource ids to the local numbers above; 28 is only the initial capacity,
     * equal to the number of puts, and the array grows if more are added.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(28);

    static {
        // Each put pairs one layout resource with its local number; a repeated resource key would
        // overwrite the earlier value, so each resource appears once.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_account_cancellation, LAYOUT_ACTIVITYACCOUNTCANCELLATION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_account_cancellation_success, LAYOUT_ACTIVITYACCOUNTCANCELLATIONSUCCESS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_consultation_detail, LAYOUT_ACTIVITYCONSULTATIONDETAIL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_consultation_records, LAYOUT_ACTIVITYCONSULTATIONRECORDS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_legal_document, LAYOUT_ACTIVITYLEGALDOCUMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_native_quick_consult, LAYOUT_ACTIVITYNATIVEQUICKCONSULT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_native_sms_login, LAYOUT_ACTIVITYNATIVESMSLOGIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_onboarding_event, LAYOUT_ACTIVITYONBOARDINGEVENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_profile, LAYOUT_ACTIVITYPROFILE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_quick_consult_web, LAYOUT_ACTIVITYQUICKCONSULTWEB);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_settings, LAYOUT_ACTIVITYSETTINGS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_tab_host, LAYOUT_ACTIVITYTABHOST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_account_cancellation_sms, LAYOUT_DIALOGACCOUNTCANCELLATIONSMS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_native_consult_back_intercept, LAYOUT_DIALOGNATIVECONSULTBACKINTERCEPT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_onboarding_login_failed, LAYOUT_DIALOGONBOARDINGLOGINFAILED);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_onboarding_region_picker, LAYOUT_DIALOGONBOARDINGREGIONPICKER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_startup_privacy, LAYOUT_DIALOGSTARTUPPRIVACY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_native_consult_assistant, LAYOUT_ITEMNATIVECONSULTASSISTANT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_native_consult_case_guide, LAYOUT_ITEMNATIVECONSULTCASEGUIDE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_native_consult_date, LAYOUT_ITEMNATIVECONSULTDATE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_native_consult_login_prompt, LAYOUT_ITEMNATIVECONSULTLOGINPROMPT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_native_consult_status, LAYOUT_ITEMNATIVECONSULTSTATUS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_native_consult_user, LAYOUT_ITEMNATIVECONSULTUSER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_onboarding_picker_option, LAYOUT_ITEMONBOARDINGPICKEROPTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_geetest_lanhu_auth, LAYOUT_VIEWGEETESTLANHUAUTH);
        // After this last put the table holds 28 entries, one per local number, so every positive
        // value getDataBinder reads back has a matching case.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_geetest_onboarding_auth, LAYOUT_VIEWGEETESTONBOARDINGAUTH);
    }

    /**
     * Returns a new list on each call holding one mapper, the library's base-adapters
     * DataBinderMapperImpl, as the only dependency of this mapper.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Capacity 1 matches the single mapper added below.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Looks up a binding variable id in InnerBrLookup. Only id 0 is present, so 0 gives "_all",
     * and any other id, such as 3, gives null because SparseArray.get returns null for a missing
     * key.
     */
    @Override
    public String convertBrIdToString(int id) {
        return InnerBrLookup.sKeys.get(id);
    }

    /**
     * Builds the binding for one root view. The resource id is mapped to a local number, where 0
     * means the layout is not one of this module's and yields null; otherwise the view's tag must
     * equal the expected "layout/<name>_0" string. For example, layoutId R.layout.activity_main
     * maps to 6, case LAYOUT_ACTIVITYMAIN compares the tag with "layout/activity_main_0", and on a
     * match it returns a new ActivityMainBindingImpl wrapping component and view.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            // The tag is read only after the layout is known to be this module's, so views of
            // other layouts are not required to carry one for this method to return null.
            final Object tag = view.getTag();
            // A null tag throws a RuntimeException instead of returning null, so an untagged view
            // of a known layout is never confused with a layout this mapper does not handle.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // The switch lists all 28 local numbers, and each case either returns a binding or
            // throws, so for a positive number control never leaves the switch normally.
            switch (localizedLayoutId) {
                case  LAYOUT_ACTIVITYACCOUNTCANCELLATION: {
                    // equals on the literal compares by content, so a non-String tag and a String
                    // with different text both fail this test and reach the throw below.
                    if ("layout/activity_account_cancellation_0".equals(tag)) {
                            return new ActivityAccountCancellationBindingImpl(component, view);
                    }
                    // The message carries the received tag, so a mismatch such as another layout's
                    // tag or a different suffix can be read straight from the exception.
                    throw new IllegalArgumentException("The tag for activity_account_cancellation is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYACCOUNTCANCELLATIONSUCCESS: {
                    if ("layout/activity_account_cancellation_success_0".equals(tag)) {
                            return new ActivityAccountCancellationSuccessBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_account_cancellation_success is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYCONSULTATIONDETAIL: {
                    if ("layout/activity_consultation_detail_0".equals(tag)) {
                            return new ActivityConsultationDetailBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_consultation_detail is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYCONSULTATIONRECORDS: {
                    if ("layout/activity_consultation_records_0".equals(tag)) {
                            return new ActivityConsultationRecordsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_consultation_records is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYLEGALDOCUMENT: {
                    if ("layout/activity_legal_document_0".equals(tag)) {
                            return new ActivityLegalDocumentBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_legal_document is invalid. Received: " + tag);
                }
                // As in every case, activity_main accepts only its own tag; even a valid tag of
                // another layout, such as "layout/activity_splash_0", throws here.
                case  LAYOUT_ACTIVITYMAIN: {
                    if ("layout/activity_main_0".equals(tag)) {
                            return new ActivityMainBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYNATIVEQUICKCONSULT: {
                    if ("layout/activity_native_quick_consult_0".equals(tag)) {
                            return new ActivityNativeQuickConsultBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_native_quick_consult is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYNATIVESMSLOGIN: {
                    if ("layout/activity_native_sms_login_0".equals(tag)) {
                            return new ActivityNativeSmsLoginBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_native_sms_login is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYONBOARDINGEVENT: {
                    if ("layout/activity_onboarding_event_0".equals(tag)) {
                            return new ActivityOnboardingEventBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_onboarding_event is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYPROFILE: {
                    if ("layout/activity_profile_0".equals(tag)) {
                            return new ActivityProfileBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_profile is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYQUICKCONSULTWEB: {
                    if ("layout/activity_quick_consult_web_0".equals(tag)) {
                            return new ActivityQuickConsultWebBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_quick_consult_web is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYSETTINGS: {
                    if ("layout/activity_settings_0".equals(tag)) {
                            return new ActivitySettingsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_settings is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYSPLASH: {
                    if ("layout/activity_splash_0".equals(tag)) {
                            return new ActivitySplashBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYTABHOST: {
                    if ("layout/activity_tab_host_0".equals(tag)) {
                            return new ActivityTabHostBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_tab_host is invalid. Received: " + tag);
                }
                case  LAYOUT_DIALOGACCOUNTCANCELLATIONSMS: {
                    if ("layout/dialog_account_cancellation_sms_0".equals(tag)) {
                            return new DialogAccountCancellationSmsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_account_cancellation_sms is invalid. Received: " + tag);
                }
                case  LAYOUT_DIALOGNATIVECONSULTBACKINTERCEPT: {
                    if ("layout/dialog_native_consult_back_intercept_0".equals(tag)) {
                            return new DialogNativeConsultBackInterceptBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_native_consult_back_intercept is invalid. Received: " + tag);
                }
                case  LAYOUT_DIALOGONBOARDINGLOGINFAILED: {
                    if ("layout/dialog_onboarding_login_failed_0".equals(tag)) {
                            return new DialogOnboardingLoginFailedBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_onboarding_login_failed is invalid. Received: " + tag);
                }
                case  LAYOUT_DIALOGONBOARDINGREGIONPICKER: {
                    if ("layout/dialog_onboarding_region_picker_0".equals(tag)) {
                            return new DialogOnboardingRegionPickerBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_onboarding_region_picker is invalid. Received: " + tag);
                }
                case  LAYOUT_DIALOGSTARTUPPRIVACY: {
                    if ("layout/dialog_startup_privacy_0".equals(tag)) {
                            return new DialogStartupPrivacyBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_startup_privacy is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMNATIVECONSULTASSISTANT: {
                    if ("layout/item_native_consult_assistant_0".equals(tag)) {
                            return new ItemNativeConsultAssistantBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_native_consult_assistant is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMNATIVECONSULTCASEGUIDE: {
                    if ("layout/item_native_consult_case_guide_0".equals(tag)) {
                            return new ItemNativeConsultCaseGuideBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_native_consult_case_guide is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMNATIVECONSULTDATE: {
                    if ("layout/item_native_consult_date_0".equals(tag)) {
                            return new ItemNativeConsultDateBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_native_consult_date is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMNATIVECONSULTLOGINPROMPT: {
                    if ("layout/item_native_consult_login_prompt_0".equals(tag)) {
                            return new ItemNativeConsultLoginPromptBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_native_consult_login_prompt is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMNATIVECONSULTSTATUS: {
                    if ("layout/item_native_consult_status_0".equals(tag)) {
                            return new ItemNativeConsultStatusBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_native_consult_status is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMNATIVECONSULTUSER: {
                    if ("layout/item_native_consult_user_0".equals(tag)) {
                            return new ItemNativeConsultUserBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_native_consult_user is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMONBOARDINGPICKEROPTION: {
                    if ("layout/item_onboarding_picker_option_0".equals(tag)) {
                            return new ItemOnboardingPickerOptionBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_onboarding_picker_option is invalid. Received: " + tag);
                }
                case  LAYOUT_VIEWGEETESTLANHUAUTH: {
                    if ("layout/view_geetest_lanhu_auth_0".equals(tag)) {
                            return new ViewGeetestLanhuAuthBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for view_geetest_lanhu_auth is invalid. Received: " + tag);
                }
                case  LAYOUT_VIEWGEETESTONBOARDINGAUTH: {
                    if ("layout/view_geetest_onboarding_auth_0".equals(tag)) {
                            return new ViewGeetestOnboardingAuthBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for view_geetest_onboarding_auth is invalid. Received: " + tag);
                }
            }
        }
        // Reached only when the local number is 0, that is when layoutId is not one of the 28
        // layouts in INTERNAL_LAYOUT_ID_LOOKUP; null signals that this mapper has no binding for
        // it.
        return null;
    }

    /**
     * Turns a root view tag back into its layout resource id, giving 0 as the not-found result for
     * both a null tag and an unknown tag.
     */
    @Override
    public int getLayoutId(String tag) {
        // HashMap.get(null) would also find no entry in this table, so this check returns the same
        // 0, only earlier.
        if (tag == null) {
            return 0;
        }
        // For example, "layout/activity_splash_0" yields R.layout.activity_splash, while
        // "layout/activity_splash_1" is absent and yields null.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        // The null test must come before unboxing, since converting a null Integer to int would
        // throw a NullPointerException.
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * Handles layouts given as several root views. A null or empty array returns null before any
     * lookup, and for a layout of this module the first view must carry a tag.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if (views == null || views.length == 0) {
            return null;
        }
        // Same resource-to-local mapping as the single-view overload; a result of 0 skips the tag
        // check entirely.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            // Only views[0] is inspected; the tags of the other views are not read.
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        // Whether the tag check passes or the layout is unknown, the method returns null here,
        // because no branch maps any of the 28 layouts to a multi-view binding.
        return null;
    }

    /**
     * Holds the names of binding variable ids for convertBrIdToString; its table is filled once,
     * when the class first loads.
     */
    public static class InnerBrLookup {
        /**
         * Package-private, so the outer class reads it directly; capacity 1 matches its single
         * entry.
         */
        static final SparseArray<String> sKeys = new SparseArray<String>(1);

        static {
            sKeys.put(0, "_all");
        }

        /**
         * Private, so only code inside DataBinderMapperImpl could create an instance, and none
         * does; the class serves only as a holder for sKeys.
         */
        private InnerBrLookup() {
        }
    }

    /**
     * Reverse table from root view tag strings to layout resource ids, read by getLayoutId. Each
     * key has the form "layout/<layout name>_0" and must equal the literal that the same layout's
     * case in getDataBinder compares with.
     */
    public static class InnerLayoutIdLookup {
        /**
         * Sized for the 28 layouts; the 28 keys below are all distinct, so no put overwrites
         * another.
         */
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(28);

        static {
            sKeys.put("layout/activity_account_cancellation_0", R.layout.activity_account_cancellation);
            sKeys.put("layout/activity_account_cancellation_success_0", R.layout.activity_account_cancellation_success);
            sKeys.put("layout/activity_consultation_detail_0", R.layout.activity_consultation_detail);
            sKeys.put("layout/activity_consultation_records_0", R.layout.activity_consultation_records);
            sKeys.put("layout/activity_legal_document_0", R.layout.activity_legal_document);
            sKeys.put("layout/activity_main_0", R.layout.activity_main);
            sKeys.put("layout/activity_native_quick_consult_0", R.layout.activity_native_quick_consult);
            sKeys.put("layout/activity_native_sms_login_0", R.layout.activity_native_sms_login);
            sKeys.put("layout/activity_onboarding_event_0", R.layout.activity_onboarding_event);
            sKeys.put("layout/activity_profile_0", R.layout.activity_profile);
            sKeys.put("layout/activity_quick_consult_web_0", R.layout.activity_quick_consult_web);
            sKeys.put("layout/activity_settings_0", R.layout.activity_settings);
            sKeys.put("layout/activity_splash_0", R.layout.activity_splash);
            sKeys.put("layout/activity_tab_host_0", R.layout.activity_tab_host);
            sKeys.put("layout/dialog_account_cancellation_sms_0", R.layout.dialog_account_cancellation_sms);
            sKeys.put("layout/dialog_native_consult_back_intercept_0", R.layout.dialog_native_consult_back_intercept);
            sKeys.put("layout/dialog_onboarding_login_failed_0", R.layout.dialog_onboarding_login_failed);
            sKeys.put("layout/dialog_onboarding_region_picker_0", R.layout.dialog_onboarding_region_picker);
            sKeys.put("layout/dialog_startup_privacy_0", R.layout.dialog_startup_privacy);
            sKeys.put("layout/item_native_consult_assistant_0", R.layout.item_native_consult_assistant);
            sKeys.put("layout/item_native_consult_case_guide_0", R.layout.item_native_consult_case_guide);
            sKeys.put("layout/item_native_consult_date_0", R.layout.item_native_consult_date);
            sKeys.put("layout/item_native_consult_login_prompt_0", R.layout.item_native_consult_login_prompt);
            sKeys.put("layout/item_native_consult_status_0", R.layout.item_native_consult_status);
            sKeys.put("layout/item_native_consult_user_0", R.layout.item_native_consult_user);
            sKeys.put("layout/item_onboarding_picker_option_0", R.layout.item_onboarding_picker_option);
            sKeys.put("layout/view_geetest_lanhu_auth_0", R.layout.view_geetest_lanhu_auth);
            // With this entry every layout in INTERNAL_LAYOUT_ID_LOOKUP also has a tag here, so
            // getLayoutId and getDataBinder cover the same 28 layouts.
            sKeys.put("layout/view_geetest_onboarding_auth_0", R.layout.view_geetest_onboarding_auth);
        }

        /**
         * Private, so the class acts only as a namespace for sKeys and no shown code instantiates
         * it.
         */
        private InnerLayoutIdLookup() {
        }
    }
}
