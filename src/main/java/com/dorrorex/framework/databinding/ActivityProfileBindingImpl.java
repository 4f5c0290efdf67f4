package com.dorrorex.framework.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.dorrorex.framework.R;

/**
 * activity_profile declares no variables or expressions, so this binding only holds views and
 * executeBindings just clears the dirty flag.
 */
public class ActivityProfileBindingImpl extends ActivityProfileBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array.
        sViewsWithIds = new SparseIntArray();
        // Slots follow the document order of the layout; slot 0 is the root.
        sViewsWithIds.put(R.id.profileRefresh, 1);
        sViewsWithIds.put(R.id.profileHeader, 2);
        sViewsWithIds.put(R.id.profileAvatarIcon, 3);
        sViewsWithIds.put(R.id.profileStatusIcon, 4);
        sViewsWithIds.put(R.id.profileTitle, 5);
        sViewsWithIds.put(R.id.profileSubtitle, 6);
        sViewsWithIds.put(R.id.profileLoginButton, 7);
        sViewsWithIds.put(R.id.profileLeadStatusCard, 8);
        sViewsWithIds.put(R.id.profileLeadCount, 9);
        sViewsWithIds.put(R.id.profileAcceptedBadge, 10);
        sViewsWithIds.put(R.id.profileLeadStatusText, 11);
        sViewsWithIds.put(R.id.profileLeadExpectedText, 12);
        sViewsWithIds.put(R.id.profileServiceRecords, 13);
        sViewsWithIds.put(R.id.profileServiceRecordsCount, 14);
        sViewsWithIds.put(R.id.profileAccountButton, 15);
        sViewsWithIds.put(R.id.profileUserAgreement, 16);
        sViewsWithIds.put(R.id.profilePrivacyPolicy, 17);
        sViewsWithIds.put(R.id.profileAbout, 18);
        sViewsWithIds.put(R.id.profileAccountCard, 19);
        sViewsWithIds.put(R.id.profileAccountHint, 20);
        sViewsWithIds.put(R.id.profileLogoutInline, 21);
        sViewsWithIds.put(R.id.profileLogout, 22);
        sViewsWithIds.put(R.id.profileDeleteAccount, 23);
        sViewsWithIds.put(R.id.bottomNav, 24);
    }

    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ActivityProfileBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 25 is root slot 0 plus slots 1 to 24. A new view with an id needs the next slot and a
        // count one higher.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private ActivityProfileBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the alphabetical parameter order of the superclass, not slot order;
        // bottomNav comes first, from slot 24.
        super(bindingComponent, root, 0
            , (com.dorrorex.framework.ui.widget.FalinBottomTabsView) bindings[24]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[15]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (android.widget.TextView) bindings[23]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[12]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[17]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[16]
            );
        // The root has no id, so it is kept here instead of in a public field.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the tag that marked the root for binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is used; any nonzero value means a rebind is pending.
                mDirtyFlags = 0x1L;
        }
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
        // The layout declares no variables; every id is reported as set
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
