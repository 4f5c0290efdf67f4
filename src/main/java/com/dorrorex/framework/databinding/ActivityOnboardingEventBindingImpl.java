/*
 * Concrete binding for activity_onboarding_event: it maps the layout's views once, passes the ones
 * with ids to the parent constructor and keeps the root view in a private field. The layout binds
 * no variables or expressions, so a binding pass only clears the dirty flag. The constructor maps
 * the views, stores them, tags the root and ends with invalidateAll to request the first pass.
 */
package com.dorrorex.framework.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.dorrorex.framework.R;

public class ActivityOnboardingEventBindingImpl extends ActivityOnboardingEventBinding  {

    private static final IncludedLayouts sIncludes = null;
    /**
     * View id to slot in the mapped array; slot 0 is the root, so the ids use slots 1 to 15.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.onboardingHeroBackground, 1);
        sViewsWithIds.put(R.id.onboardingBack, 2);
        sViewsWithIds.put(R.id.onboardingBrand, 3);
        sViewsWithIds.put(R.id.onboardingHeroTitle, 4);
        sViewsWithIds.put(R.id.onboardingFastBadge, 5);
        sViewsWithIds.put(R.id.onboardingHeroSubtitle, 6);
        sViewsWithIds.put(R.id.onboardingHeroBenefits, 7);
        sViewsWithIds.put(R.id.onboardingSheet, 8);
        sViewsWithIds.put(R.id.onboardingScroll, 9);
        sViewsWithIds.put(R.id.onboardingDescriptionLabel, 10);
        sViewsWithIds.put(R.id.onboardingCaseGrid, 11);
        sViewsWithIds.put(R.id.onboardingOtherCase, 12);
        sViewsWithIds.put(R.id.onboardingCaseTypeError, 13);
        sViewsWithIds.put(R.id.onboardingFooter, 14);
        sViewsWithIds.put(R.id.onboardingNext, 15);
    }
    /**
     * Holds the root from slot 0, which the parent has no field for; it is used only to clear its
     * tag.
     */
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityOnboardingEventBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 16 slots hold the root plus the 15 ids; sIncludes is null, so no included layouts are
        // mapped.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ActivityOnboardingEventBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts each slot in the parent's alphabetical order. For example, R.id.onboardingNext
        // maps to 15, so bindings[15] becomes onboardingNext, the twelfth view argument.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.GridLayout) bindings[11]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.FrameLayout) bindings[14]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[15]
            , (android.widget.TextView) bindings[12]
            , (androidx.core.widget.NestedScrollView) bindings[9]
            , (androidx.cardview.widget.CardView) bindings[8]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's tag once the views are mapped, then records this binding on the root
        // view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One set bit marks a pending rebind, as there are no expressions to track.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until executeBindings clears the flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // No variables exist, so nothing is stored for any id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change triggers a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // The only work in a pass is clearing the flag, which makes hasPendingBindings false.
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with every bit set so the binding counts as pending before invalidateAll; every
     * access is under synchronized(this).
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
