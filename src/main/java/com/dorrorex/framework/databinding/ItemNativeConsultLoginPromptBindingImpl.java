/*
 * Builds the concrete login-prompt binding. A static table maps each of the twelve view ids to a
 * slot in the array that mapBindings fills while walking the inflated tree, and the constructor
 * casts those slots into the base class fields. The layout has no variables or expressions, so the
 * rebind cycle only moves mDirtyFlags between set and clear. Construction marks it dirty and
 * schedules a rebind; executeBindings clears it without touching any view.
 */
package com.dorrorex.framework.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.dorrorex.framework.R;

public class ItemNativeConsultLoginPromptBindingImpl extends ItemNativeConsultLoginPromptBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 belongs to the root LinearLayout, so the ids take slots 1 through 12. For
        // example, R.id.nativePhoneVerifyAction maps to 4, and bindings[4] becomes the first view
        // argument passed to super below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.nativePhoneVerifyTitle, 1);
        sViewsWithIds.put(R.id.nativePhoneVerifyNumber, 2);
        sViewsWithIds.put(R.id.nativePhoneVerifyActionContainer, 3);
        sViewsWithIds.put(R.id.nativePhoneVerifyAction, 4);
        sViewsWithIds.put(R.id.nativePhoneVerifyProgress, 5);
        sViewsWithIds.put(R.id.nativePhoneVerifySuccess, 6);
        sViewsWithIds.put(R.id.nativePhoneVerifySuccessHint, 7);
        sViewsWithIds.put(R.id.nativePhoneVerifySuccessDetail, 8);
        sViewsWithIds.put(R.id.nativePhoneVerifyConsentRow, 9);
        sViewsWithIds.put(R.id.nativePhoneVerifyConsent, 10);
        sViewsWithIds.put(R.id.nativePhoneVerifyAgreementText, 11);
        sViewsWithIds.put(R.id.nativePhoneVerifyError, 12);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public ItemNativeConsultLoginPromptBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the array size: one slot for the root plus the twelve mapped ids. It must stay one
        // more than the highest index in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ItemNativeConsultLoginPromptBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 tells the base class there are no observable fields to watch. Each cast must match
        // the view's class in the layout, or construction throws ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.TextView) bindings[11]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[10]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ProgressBar) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag the root carried so that mapBindings could find it, now that the view has
        // been captured.
        this.mboundView0.setTag(null);
        // Stores this binding on the root view, so that later lookups starting from the root
        // return this same instance.
        setRootTag(root);
        // Runs after the field initializer has set every dirty bit. It replaces them with the
        // single bit 0x1 and schedules the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value means a rebind is still owed. The value is 0x1 from construction
            // or invalidateAll until executeBindings clears it.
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
        // Never reports a change, because with a local field count of 0 no observable object is
        // ever registered.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Uses the same lock as invalidateAll and hasPendingBindings, so they always see this
            // clear. Nothing else happens here because no view has a bound expression.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
