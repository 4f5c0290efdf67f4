/*
 * Maps every view that has an id in the consultation records layout into a slot array, hands those
 * slots to the abstract parent's constructor, and then runs the library's rebind cycle with
 * nothing to bind. The static table gives each view id a slot from 1 to 28, and slot 0 holds the
 * root FrameLayout, so mapBindings fills a 29-entry array. The layout has no variables and no
 * observed fields, so the dirty-flag methods only record and clear a pending rebind.
 */
package com.dorrorex.framework.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;

import com.dorrorex.framework.R;

public class ActivityConsultationRecordsBindingImpl extends ActivityConsultationRecordsBinding  {

    /**
     * No included layouts are used, so sIncludes stays null and mapBindings relies only on the id
     * table.
     */
    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;

        // Each id maps to its slot in the bindings array. Slots must stay unique and below the 29
        // passed to mapBindings; for example, bottomNav takes slot 28, the last valid index.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recordsPanel, 1);
        sViewsWithIds.put(R.id.recordsContent, 2);
        sViewsWithIds.put(R.id.btnRecordsBack, 3);
        sViewsWithIds.put(R.id.recordsTitle, 4);
        sViewsWithIds.put(R.id.recordsFilterTabs, 5);
        sViewsWithIds.put(R.id.recordsFilterAll, 6);
        sViewsWithIds.put(R.id.recordsFilterAllLabel, 7);
        sViewsWithIds.put(R.id.recordsFilterAllLine, 8);
        sViewsWithIds.put(R.id.recordsFilterActive, 9);
        sViewsWithIds.put(R.id.recordsFilterActiveLabel, 10);
        sViewsWithIds.put(R.id.recordsFilterActiveLine, 11);
        sViewsWithIds.put(R.id.recordsFilterCompleted, 12);
        sViewsWithIds.put(R.id.recordsFilterCompletedLabel, 13);
        sViewsWithIds.put(R.id.recordsFilterCompletedLine, 14);
        sViewsWithIds.put(R.id.recordsCurrentOuterCard, 15);
        sViewsWithIds.put(R.id.recordsSectionHeader, 16);
        sViewsWithIds.put(R.id.recordsCurrentHeaderTitle, 17);
        sViewsWithIds.put(R.id.recordsCurrentState, 18);
        sViewsWithIds.put(R.id.recordsCurrentContainer, 19);
        sViewsWithIds.put(R.id.recordsHistoryOuterCard, 20);
        sViewsWithIds.put(R.id.recordsHistoryHeader, 21);
        sViewsWithIds.put(R.id.recordsCount, 22);
        sViewsWithIds.put(R.id.recordsContainer, 23);
        sViewsWithIds.put(R.id.recordsEmptyCard, 24);
        sViewsWithIds.put(R.id.recordsHint, 25);
        sViewsWithIds.put(R.id.recordsHintSubtitle, 26);
        sViewsWithIds.put(R.id.btnRecordsLogin, 27);
        sViewsWithIds.put(R.id.bottomNav, 28);
    }
    /**
     * Root view of the layout, taken from slot 0 of the mapped array rather than from the id
     * table.
     */
    private final FrameLayout mboundView0;

    public ActivityConsultationRecordsBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Delegating through this(...) lets the mapped array be computed once and then read many
        // times inside the super(...) call, which has to be the first statement.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    private ActivityConsultationRecordsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount is 0 because no observable fields are watched. The casts follow the
        // parent's alphabetical parameter order, so the slots jump around: bottomNav reads slot 28
        // and btnRecordsBack reads slot 3.
        super(bindingComponent, root, 0
            , (com.dorrorex.framework.ui.widget.FalinBottomTabsView) bindings[28]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (android.widget.TextView) bindings[27]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[22]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.TextView) bindings[17]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.TextView) bindings[18]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[26]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.ScrollView) bindings[1]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Associates this binding with the root view, so a later lookup from that view yields this
        // instance.
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind, so executeBindings runs once after
        // construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets a single bit, replacing the all-ones starting value. Any nonzero value
                // counts as pending.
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
    public boolean setVariable(int variableId, Object variable)  {
        // The layout declares no variables, so any id is accepted and reported as set, and nothing
        // is stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false means a field change never requests a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Only clears the flags, because there are no expressions to write into the views.
            // After this, hasPendingBindings returns false until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
