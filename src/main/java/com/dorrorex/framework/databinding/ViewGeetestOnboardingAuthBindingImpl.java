/*
 * Binds the view_geetest_onboarding_auth layout, whose root is a FrameLayout, to the abstract
 * holder's eight view fields; it has no variables or expressions. The public constructor has
 * ViewDataBinding.mapBindings fill a nine-slot array, then casts and reorders the entries into the
 * superclass constructor. The dirty flag only records whether a bind is pending: invalidateAll
 * sets it and requests a rebind, and executeBindings clears it without touching any view.
 */
package com.dorrorex.framework.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dorrorex.framework.R;

public class ViewGeetestOnboardingAuthBindingImpl extends ViewGeetestOnboardingAuthBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Ids are numbered 1 to 8 because slot 0 of the bindings array holds the root FrameLayout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.onboardingClose, 1);
        sViewsWithIds.put(R.id.onboardingMaskedPhone, 2);
        sViewsWithIds.put(R.id.onboardingRegisterHint, 3);
        sViewsWithIds.put(R.id.onboardingLoginButton, 4);
        sViewsWithIds.put(R.id.onboardingLoginProgress, 5);
        sViewsWithIds.put(R.id.onboardingOtherPhone, 6);
        sViewsWithIds.put(R.id.onboardingAgreementCheck, 7);
        sViewsWithIds.put(R.id.onboardingAgreementText, 8);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ViewGeetestOnboardingAuthBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the array length: the root plus the eight mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ViewGeetestOnboardingAuthBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered to match the superclass parameters, e.g. the checkbox in slot 7
        // comes first, the agreement text in slot 8 second, and the register hint in slot 3 last;
        // 0 means no observable local fields are tracked.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ProgressBar) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so bind or getBinding on it returns this instance.
        setRootTag(root);
        // Starts the binding dirty so one executeBindings pass runs after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, since 0x1 is the only flag this binding has.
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
        // Accepts any id and value and stores nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so changes never request a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the entire bind; hasPendingBindings returns false until the
            // next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
