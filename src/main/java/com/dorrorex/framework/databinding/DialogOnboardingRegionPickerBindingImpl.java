package com.dorrorex.framework.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.dorrorex.framework.R;

public class DialogOnboardingRegionPickerBindingImpl extends DialogOnboardingRegionPickerBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots follow the document order of the layout; slot 0 is the root.
        sViewsWithIds.put(R.id.onboardingRegionTitle, 1);
        sViewsWithIds.put(R.id.onboardingRegionSelection, 2);
        sViewsWithIds.put(R.id.onboardingRegionLoading, 3);
        sViewsWithIds.put(R.id.onboardingRegionEmpty, 4);
        sViewsWithIds.put(R.id.onboardingRegionRetry, 5);
        sViewsWithIds.put(R.id.onboardingRegionContent, 6);
        sViewsWithIds.put(R.id.onboardingProvinceList, 7);
        sViewsWithIds.put(R.id.onboardingCityList, 8);
        sViewsWithIds.put(R.id.onboardingRegionCancel, 9);
        sViewsWithIds.put(R.id.onboardingRegionConfirm, 10);
    }

    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public DialogOnboardingRegionPickerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private DialogOnboardingRegionPickerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.Button) bindings[10]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.ProgressBar) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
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
