/*
 * Builds the binding for activity_main from an inflated view tree and keeps the rebind bookkeeping
 * that ViewDataBinding needs. A static table maps each view id in the layout to a slot in an
 * array. The public constructor has ViewDataBinding.mapBindings fill that array by walking the
 * tree, and the private constructor casts each slot into its field through the parent constructor.
 * No variables or observed fields are bound, so the only state is mDirtyFlags: invalidateAll sets
 * it, hasPendingBindings reads it, and executeBindings clears it without touching any view.
 */
package com.dorrorex.framework.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.dorrorex.framework.R;

public class ActivityMainBindingImpl extends ActivityMainBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes;
    /**
     * Maps a view's resource id to its index in the bindings array. Index 0 is not in the table,
     * and the constructor reads bindings[0] for the root field.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts are tracked, so mapBindings receives null for includes.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Worked example: R.id.homePanel maps to 1, so the view with that id is stored in
        // bindings[1] and later cast to VerticalSwipeScrollView for the homePanel field. The
        // indices run from 1 to 78 with no repeats. Reusing an index for two ids would put both
        // views in the same slot.
        sViewsWithIds.put(R.id.homePanel, 1);
        sViewsWithIds.put(R.id.homeContent, 2);
        sViewsWithIds.put(R.id.homeTitle, 3);
        sViewsWithIds.put(R.id.homeSubtitle, 4);
        sViewsWithIds.put(R.id.homeSearch, 5);
        sViewsWithIds.put(R.id.btnPhoneConsult, 6);
        sViewsWithIds.put(R.id.btnFindLawyer, 7);
        sViewsWithIds.put(R.id.btnStartConsult, 8);
        sViewsWithIds.put(R.id.homeFastOnlineTicker, 9);
        sViewsWithIds.put(R.id.homeFastAvatarOne, 10);
        sViewsWithIds.put(R.id.homeFastAvatarTwo, 11);
        sViewsWithIds.put(R.id.homeFastAvatarThree, 12);
        sViewsWithIds.put(R.id.homeFastOnlineCount, 13);
        sViewsWithIds.put(R.id.homeRecentConsultTicker, 14);
        sViewsWithIds.put(R.id.homeRecentConsultText, 15);
        sViewsWithIds.put(R.id.btnLeaveClue, 16);
        sViewsWithIds.put(R.id.homePreferredAvatarOne, 17);
        sViewsWithIds.put(R.id.homePreferredAvatarTwo, 18);
        sViewsWithIds.put(R.id.homePreferredAvatarThree, 19);
        sViewsWithIds.put(R.id.homePreferredOnlineMask, 20);
        sViewsWithIds.put(R.id.homePreferredOnlineText, 21);
        sViewsWithIds.put(R.id.chipMarriage, 22);
        sViewsWithIds.put(R.id.chipLabor, 23);
        sViewsWithIds.put(R.id.chipContract, 24);
        sViewsWithIds.put(R.id.chipTraffic, 25);
        sViewsWithIds.put(R.id.chipDebt, 26);
        sViewsWithIds.put(R.id.featureAiLawyer, 27);
        sViewsWithIds.put(R.id.featureCalculator, 28);
        sViewsWithIds.put(R.id.featureContractReview, 29);
        sViewsWithIds.put(R.id.featureQa, 30);
        sViewsWithIds.put(R.id.featureContractDraft, 31);
        sViewsWithIds.put(R.id.homeRedesignPanel, 32);
        sViewsWithIds.put(R.id.homeRedesignContent, 33);
        sViewsWithIds.put(R.id.homeProgressEntry, 34);
        sViewsWithIds.put(R.id.homePartnerTrustEntry, 35);
        sViewsWithIds.put(R.id.homePartnerAvatarOne, 36);
        sViewsWithIds.put(R.id.homePartnerAvatarTwo, 37);
        sViewsWithIds.put(R.id.homePartnerAvatarThree, 38);
        sViewsWithIds.put(R.id.homeRedesignOnlineCount, 39);
        sViewsWithIds.put(R.id.homeQuickConsultEntry, 40);
        sViewsWithIds.put(R.id.homeConsultLawyerAvatar, 41);
        sViewsWithIds.put(R.id.homeQuestionInput, 42);
        sViewsWithIds.put(R.id.homeQuestionSubmit, 43);
        sViewsWithIds.put(R.id.homeRedesignIssueLabor, 44);
        sViewsWithIds.put(R.id.homeRedesignIssueMarriage, 45);
        sViewsWithIds.put(R.id.homeRedesignIssueDebt, 46);
        sViewsWithIds.put(R.id.homeRedesignIssueContract, 47);
        sViewsWithIds.put(R.id.homeRedesignIssueTraffic, 48);
        sViewsWithIds.put(R.id.homeRedesignIssueOther, 49);
        sViewsWithIds.put(R.id.homePostSubmitSection, 50);
        sViewsWithIds.put(R.id.homeFaqSection, 51);
        sViewsWithIds.put(R.id.homeFaqQuestionOne, 52);
        sViewsWithIds.put(R.id.homeFaqAnswerOne, 53);
        sViewsWithIds.put(R.id.homeFaqQuestionTwo, 54);
        sViewsWithIds.put(R.id.homeFaqAnswerTwo, 55);
        sViewsWithIds.put(R.id.homeFaqQuestionThree, 56);
        sViewsWithIds.put(R.id.homeFaqAnswerThree, 57);
        sViewsWithIds.put(R.id.homeFaqQuestionFour, 58);
        sViewsWithIds.put(R.id.homeFaqAnswerFour, 59);
        sViewsWithIds.put(R.id.homeLegacyDutyLawyerSection, 60);
        sViewsWithIds.put(R.id.homeDutyLawyerWangAvatar, 61);
        sViewsWithIds.put(R.id.homeDutyLawyerChenAvatar, 62);
        sViewsWithIds.put(R.id.homeDutyLawyerZhouAvatar, 63);
        sViewsWithIds.put(R.id.homeRecentEntry, 64);
        sViewsWithIds.put(R.id.homeRedesignRecentConsultText, 65);
        sViewsWithIds.put(R.id.consultPanel, 66);
        sViewsWithIds.put(R.id.consultContent, 67);
        sViewsWithIds.put(R.id.btnConsultBack, 68);
        sViewsWithIds.put(R.id.consultServiceAvatar, 69);
        sViewsWithIds.put(R.id.consultMessageAvatarOne, 70);
        sViewsWithIds.put(R.id.consultMessageAvatarTwo, 71);
        sViewsWithIds.put(R.id.consultInputBar, 72);
        sViewsWithIds.put(R.id.questionInput, 73);
        sViewsWithIds.put(R.id.btnSubmitQuestion, 74);
        sViewsWithIds.put(R.id.homeFloatingConsultBar, 75);
        sViewsWithIds.put(R.id.homeFloatingConsultText, 76);
        sViewsWithIds.put(R.id.homeFloatingConsultButton, 77);
        // 78 is the highest index, which is why the array size passed to mapBindings is 79.
        sViewsWithIds.put(R.id.bottomNav, 78);
    }

    public ActivityMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root's tree once and returns 79 slots, filled from the id table and
        // the root's tag. Java requires this(...) to be the first statement, so the array is
        // computed inline as an argument rather than held in a local first.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 79, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each slot to its field type in the parent constructor's parameter order. A slot that
     * holds a view of another class throws ClassCastException here. The 0 passed as the local
     * field count means the base class observes no fields.
     */
    private ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.dorrorex.framework.ui.widget.FalinBottomTabsView) bindings[78]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[68]
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.FrameLayout) bindings[8]
            , (android.widget.TextView) bindings[74]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.LinearLayout) bindings[67]
            , (android.widget.LinearLayout) bindings[72]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[70]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[71]
            , (android.widget.ScrollView) bindings[66]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[69]
            , (android.widget.LinearLayout) bindings[27]
            , (android.widget.LinearLayout) bindings[28]
            , (android.widget.LinearLayout) bindings[31]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.LinearLayout) bindings[30]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[41]
            , (android.widget.LinearLayout) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[62]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[61]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[63]
            , (android.widget.TextView) bindings[59]
            , (android.widget.TextView) bindings[53]
            , (android.widget.TextView) bindings[57]
            , (android.widget.TextView) bindings[55]
            , (android.widget.TextView) bindings[58]
            , (android.widget.TextView) bindings[52]
            , (android.widget.TextView) bindings[56]
            , (android.widget.TextView) bindings[54]
            , (android.widget.LinearLayout) bindings[51]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[12]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[11]
            , (android.widget.TextView) bindings[13]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[75]
            , (android.widget.TextView) bindings[77]
            , (android.widget.TextView) bindings[76]
            , (android.widget.LinearLayout) bindings[60]
            , (com.dorrorex.framework.ui.widget.VerticalSwipeScrollView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[36]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[38]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[37]
            , (android.widget.LinearLayout) bindings[35]
            , (android.widget.LinearLayout) bindings[50]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[17]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[19]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[18]
            , (android.widget.FrameLayout) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.LinearLayout) bindings[34]
            , (android.widget.EditText) bindings[42]
            , (android.widget.TextView) bindings[43]
            , (android.widget.LinearLayout) bindings[40]
            , (android.widget.TextView) bindings[15]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[64]
            , (android.widget.LinearLayout) bindings[33]
            , (android.widget.TextView) bindings[47]
            , (android.widget.TextView) bindings[46]
            , (android.widget.TextView) bindings[44]
            , (android.widget.TextView) bindings[45]
            , (android.widget.TextView) bindings[49]
            , (android.widget.TextView) bindings[48]
            , (android.widget.TextView) bindings[39]
            , (com.dorrorex.framework.ui.widget.VerticalSwipeScrollView) bindings[32]
            , (android.widget.TextView) bindings[65]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.EditText) bindings[73]
            , (android.widget.FrameLayout) bindings[0]
            );
        // this.root is the FrameLayout field taken from bindings[0], while root without this is
        // the constructor's View parameter. The tag on the field's view is cleared after
        // mapBindings has already read it. setRootTag then stores this binding on the parameter's
        // view.
        this.root.setTag(null);
        setRootTag(root);
        // Runs last, once every field is set. It marks the new binding dirty and asks for a
        // rebind, so hasPendingBindings reports true until the first executeBindings call.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Every read and write of mDirtyFlags in this class's methods takes the lock on this
        // object. The set here and the clear in executeBindings therefore cannot interleave with
        // the check in hasPendingBindings.
        synchronized(this) {
                // 0x1L is the only flag bit used, and any nonzero value counts as pending.
                mDirtyFlags = 0x1L;
        }
        // Called after the lock is released. Running executeBindings is left to ViewDataBinding's
        // rebind handling.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any variableId and ignores the variable, because this binding keeps no
        // variable fields to store or invalidate.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always returns false, telling the base class that no observed field change needs a
        // rebind. With a local field count of 0, none are registered anyway.
        return false;
    }

    @Override
    public void executeBindings() {
        // Only resets the flag. No view is written here, so any text or state on the views comes
        // from the layout or from code that uses the fields.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
