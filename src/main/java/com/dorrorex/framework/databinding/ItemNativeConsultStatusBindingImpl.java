/*
 * Builds the concrete status binding. mapBindings walks the inflated tree into an eight-slot array
 * using the static id table, and the constructor casts those slots into the base fields. With no
 * variables or expressions, executeBindings only clears the dirty word that construction and
 * invalidateAll set, and leaves every view as the layout made it.
 */
package com.dorrorex.framework.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.dorrorex.framework.R;

public class ItemNativeConsultStatusBindingImpl extends ItemNativeConsultStatusBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root LinearLayout, and the ids take 1 through 7. For example,
        // R.id.nativeStatusCard maps to 1, and bindings[1] becomes the third view argument passed
        // to super, the FrameLayout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.nativeStatusCard, 1);
        sViewsWithIds.put(R.id.nativeStatusIcon, 2);
        sViewsWithIds.put(R.id.nativeStatusTitle, 3);
        sViewsWithIds.put(R.id.nativeStatusText, 4);
        sViewsWithIds.put(R.id.nativeStatusAction, 5);
        sViewsWithIds.put(R.id.nativeStatusActionLabel, 6);
        sViewsWithIds.put(R.id.nativeStatusLawyer, 7);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public ItemNativeConsultStatusBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the root plus the seven mapped ids, and must stay one more than the highest index
        // in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ItemNativeConsultStatusBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observable fields means onFieldChange is never triggered. A view whose class differs
        // from its cast makes construction throw ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.FrameLayout) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Drops the root's mapping tag now that the view is captured.
        this.mboundView0.setTag(null);
        // Ties this binding to the root view so that later lookups from the root return it.
        setRootTag(root);
        // Replaces the all-ones initial value with 0x1 and schedules the first rebind.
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
            // Nonzero from construction or invalidateAll until executeBindings runs.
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
            // Same lock as invalidateAll, so hasPendingBindings sees the cleared value. No view is
            // updated because none has an expression.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
