/*
 * Builds the concrete user binding. mapBindings fills a three-slot array with the root
 * LinearLayout and the two mapped TextViews, and the constructor casts them into the base fields.
 * There are no variables or expressions, so the rebind cycle only sets a dirty word at
 * construction or invalidateAll and clears it in executeBindings.
 */
package com.dorrorex.framework.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.dorrorex.framework.R;

public class ItemNativeConsultUserBindingImpl extends ItemNativeConsultUserBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The root takes slot 0, so R.id.nativeUserText maps to 1 and becomes the first view
        // argument, and R.id.nativeUserTime maps to 2 and becomes the second.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.nativeUserText, 1);
        sViewsWithIds.put(R.id.nativeUserTime, 2);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public ItemNativeConsultUserBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the root plus two mapped ids, one more than the highest index in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemNativeConsultUserBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observable fields, so onFieldChange is never reached with a change. A wrong cast
        // throws ClassCastException here.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Removes the root's mapping tag now that the view is held.
        this.mboundView0.setTag(null);
        // Links this binding to the root view for later lookups from it.
        setRootTag(root);
        // Overwrites the all-ones initial value with 0x1 and schedules the first executeBindings.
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
            // Nonzero means a rebind is pending; this holds from construction or invalidateAll
            // until executeBindings.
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
            // The shared lock keeps this clear visible to hasPendingBindings; no view has an
            // expression to update.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
