/*
 * Concrete binding for activity_native_sms_login: it maps the layout's views once, passes them to
 * the parent constructor and keeps rebind state in one dirty flag. There are no variables or
 * expressions, so a binding pass only clears that flag, and the constructor's closing
 * invalidateAll requests the first pass.
 */
package com.dorrorex.framework.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.dorrorex.framework.R;

public class ActivityNativeSmsLoginBindingImpl extends ActivityNativeSmsLoginBinding  {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.loginHeroBackground, 1);
        sViewsWithIds.put(R.id.loginClose, 2);
        sViewsWithIds.put(R.id.loginScroll, 3);
        sViewsWithIds.put(R.id.loginPhone, 4);
        sViewsWithIds.put(R.id.loginCodeStage, 5);
        sViewsWithIds.put(R.id.loginCode, 6);
        sViewsWithIds.put(R.id.loginSendCode, 7);
        sViewsWithIds.put(R.id.loginMessage, 8);
        sViewsWithIds.put(R.id.loginConsent, 9);
        sViewsWithIds.put(R.id.loginSubmit, 10);
        sViewsWithIds.put(R.id.loginSmsDivider, 11);
        sViewsWithIds.put(R.id.loginOneLogin, 12);
    }

    public ActivityNativeSmsLoginBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 13 slots hold the root plus the 12 ids; no included layouts are mapped.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ActivityNativeSmsLoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts each slot in the parent's alphabetical order. For example, R.id.loginPhone maps to
        // 4, so bindings[4] becomes loginPhone, the eighth view argument.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.EditText) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.CheckBox) bindings[9]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[12]
            , (android.widget.EditText) bindings[4]
            , (androidx.core.widget.NestedScrollView) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // Clears the root's tag once the views are mapped, then records this binding on the root
        // view.
        this.nativeLoginRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single set bit marks a pending rebind, since there are no expressions to track
                // separately.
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
        // With 0 observable fields, no field change ever causes a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // The only work in a pass is clearing the flag.
            mDirtyFlags = 0;
        }
    }
    /**
     * All bits set at start, so the binding counts as pending before invalidateAll; access goes
     * through synchronized(this).
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
