/*
 * Gives the eight views that have an id in the legal document layout slots 1 to 8, and mapBindings
 * fills a 9-entry array with the root LinearLayout in slot 0. The private constructor passes those
 * slots to the parent in its field order. The layout has no variables or observed fields, so the
 * dirty flag only tracks whether a rebind has been requested.
 */
package com.dorrorex.framework.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;

import com.dorrorex.framework.R;

public class ActivityLegalDocumentBindingImpl extends ActivityLegalDocumentBinding  {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;

        // Slot numbers must be distinct and below 9. For example, legalDocumentWebView takes slot
        // 3, which the constructor passes as the parent's last argument.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.legalDocumentBack, 1);
        sViewsWithIds.put(R.id.legalDocumentTitle, 2);
        sViewsWithIds.put(R.id.legalDocumentWebView, 3);
        sViewsWithIds.put(R.id.legalDocumentLoading, 4);
        sViewsWithIds.put(R.id.legalDocumentError, 5);
        sViewsWithIds.put(R.id.legalDocumentRetry, 6);
        sViewsWithIds.put(R.id.legalDocumentAuthorization, 7);
        sViewsWithIds.put(R.id.legalDocumentAuthorizationStatus, 8);
    }
    private final LinearLayout mboundView0;

    public ActivityLegalDocumentBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityLegalDocumentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No local fields are watched. The arguments read slots 7, 8, 1, 5, 4, 6, 2, 3 because the
        // parent orders its parameters by name.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.webkit.WebView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view, then schedules the first rebind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single set bit is enough to make hasPendingBindings return true.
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
        // Accepts any variable id and stores nothing, because the layout declares no variables.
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
            // Clearing the flag is the whole bind pass. Afterwards hasPendingBindings returns
            // false until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
