/*
 * Concrete binding for activity_native_quick_consult: it finds the layout's views once, hands them
 * to the parent constructor and tracks rebind state in one dirty-flag field. The layout binds no
 * variables or expressions, so a binding pass only clears that flag. Construction runs in a fixed
 * order: the views are mapped, the parent stores them, the root tag is set, and invalidateAll then
 * requests the first, empty pass.
 */
package com.dorrorex.framework.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.dorrorex.framework.R;

public class ActivityNativeQuickConsultBindingImpl extends ActivityNativeQuickConsultBinding  {

    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings returns; slot 0 is kept for the
     * root, so the ids use slots 1 to 16.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.nativeConsultHeader, 1);
        sViewsWithIds.put(R.id.nativeConsultBack, 2);
        sViewsWithIds.put(R.id.nativeConsultRecords, 3);
        sViewsWithIds.put(R.id.nativeConsultSteps, 4);
        sViewsWithIds.put(R.id.nativeConsultStepDescribe, 5);
        sViewsWithIds.put(R.id.nativeConsultStepArrange, 6);
        sViewsWithIds.put(R.id.nativeConsultStepLawyer, 7);
        sViewsWithIds.put(R.id.nativeConsultLawyerBanner, 8);
        sViewsWithIds.put(R.id.nativeConsultBannerTitle, 9);
        sViewsWithIds.put(R.id.nativeConsultMessages, 10);
        sViewsWithIds.put(R.id.nativeConsultInteractionArea, 11);
        sViewsWithIds.put(R.id.nativeConsultError, 12);
        sViewsWithIds.put(R.id.nativeConsultQuickScroll, 13);
        sViewsWithIds.put(R.id.nativeConsultQuickReplies, 14);
        sViewsWithIds.put(R.id.nativeConsultInput, 15);
        sViewsWithIds.put(R.id.nativeConsultSend, 16);
    }

    public ActivityNativeQuickConsultBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 17 slots hold the root in slot 0 plus the 16 ids above. sIncludes is null, so no
        // included layouts are mapped.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ActivityNativeQuickConsultBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observable fields and casts each slot in the parent's alphabetical parameter
        // order. For example, R.id.nativeConsultBack maps to 2, so bindings[2] becomes
        // nativeConsultBack, and the root in bindings[0] becomes nativeConsultRoot.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[12]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.EditText) bindings[15]
            , (android.widget.LinearLayout) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.HorizontalScrollView) bindings[13]
            , (android.widget.TextView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[4]
            );
        // Clears the root's tag now that the views are mapped, then records this binding on the
        // root so a later bind on the same view can find it.
        this.nativeConsultRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough because there are no expressions; any nonzero value marks a
                // pending rebind.
                mDirtyFlags = 0x1L;
        }
        // Asks for executeBindings to be run instead of binding inline.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction until executeBindings runs, because the field starts
            // with every bit set and invalidateAll leaves bit 0 set.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // The layout declares no variables, so nothing is stored for any id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a change never triggers a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // With nothing to bind, a pass only clears the flag, which turns hasPendingBindings
            // false.
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with every bit set so the binding counts as pending even before invalidateAll runs;
     * every read and write of it is done under synchronized(this).
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
