/*
 * Concrete binding for the back intercept dialog layout. mapBindings fills a seven-slot array from
 * the inflated tree using the static id table, with slot 0 holding the root FrameLayout. The
 * private constructor casts each slot to its view type and hands them to the parent, then
 * registers the binding on the root and schedules a rebind. Rebinding only clears the dirty flag,
 * because there are no variables or observed fields.
 */
package com.dorrorex.framework.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorrorex.framework.R;

public class DialogNativeConsultBackInterceptBindingImpl extends DialogNativeConsultBackInterceptBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // For example, R.id.nativeInterceptEdit goes to slot 4, which the constructor casts to
        // LinearLayout and passes as the second view argument.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.nativeInterceptTitle, 1);
        sViewsWithIds.put(R.id.nativeInterceptDescription, 2);
        sViewsWithIds.put(R.id.nativeInterceptQuote, 3);
        sViewsWithIds.put(R.id.nativeInterceptEdit, 4);
        sViewsWithIds.put(R.id.nativeInterceptPrimary, 5);
        sViewsWithIds.put(R.id.nativeInterceptExit, 6);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public DialogNativeConsultBackInterceptBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private DialogNativeConsultBackInterceptBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the local field count: nothing observable is tracked, which matches
        // onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        // The root FrameLayout has no table entry, so it comes from slot 0.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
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
            // Any set bit, including the all-ones initial value, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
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
