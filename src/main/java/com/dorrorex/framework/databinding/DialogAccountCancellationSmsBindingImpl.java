/*
 * Concrete binding for the SMS dialog layout. A static table maps each view id to a slot, and
 * mapBindings walks the inflated tree to fill a seven-slot array, with slot 0 holding the root
 * LinearLayout. The private constructor then casts the slots into the parent's fields. There are
 * no variables or observed fields, so the dirty flag is the only state and executeBindings just
 * clears it.
 */
package com.dorrorex.framework.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorrorex.framework.R;

public class DialogAccountCancellationSmsBindingImpl extends DialogAccountCancellationSmsBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Id-to-slot table: for example, R.id.accountCancellationSmsCode maps to slot 3, which the
        // private constructor casts to EditText and passes as the second view argument.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.accountCancellationSmsClose, 1);
        sViewsWithIds.put(R.id.accountCancellationSmsInfo, 2);
        sViewsWithIds.put(R.id.accountCancellationSmsCode, 3);
        sViewsWithIds.put(R.id.accountCancellationSmsSend, 4);
        sViewsWithIds.put(R.id.accountCancellationSmsMessage, 5);
        sViewsWithIds.put(R.id.accountCancellationSmsConfirm, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public DialogAccountCancellationSmsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots cover the root at 0 plus the six ids above; with a smaller count, indexing
        // bindings[6] in the constructor would fail.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private DialogAccountCancellationSmsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.EditText) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        // The root has no entry in the id table, so it is taken from slot 0 and kept here with its
        // tag cleared.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so that a rebind is scheduled.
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
