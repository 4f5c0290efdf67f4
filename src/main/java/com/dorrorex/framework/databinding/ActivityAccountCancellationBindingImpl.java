/*
 * Concrete binding for the account-cancellation layout, which has no binding variables. The
 * constructor collects the views once, passes them to the base class and sets a single dirty bit.
 * invalidateAll sets that bit and requests a rebind, while executeBindings only clears it because
 * there are no expressions to evaluate.
 */
package com.dorrorex.framework.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dorrorex.framework.R;

/**
 * 账号注销确认页 ViewBinding 实现
 */
public class ActivityAccountCancellationBindingImpl extends ActivityAccountCancellationBinding {

    /** 缺省 included layout 标识，当前页面未使用 include。 */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /** 带 id 的 View 到 bindings 下标的映射表。 */
    private static final SparseIntArray sViewsWithIds;
    static {
        // Values are slots in the bindings array; slot 0 is reserved for the root view, which
        // needs no entry here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.accountCancellationBack, 1);
        sViewsWithIds.put(R.id.accountCancellationAccepted, 2);
        sViewsWithIds.put(R.id.accountCancellationInlineMessage, 3);
        sViewsWithIds.put(R.id.accountCancellationContinue, 4);
    }
    /** 本次 bind 的脏标记，用于判断是否需要刷新绑定值。 */
    private long mDirtyFlags = -1L;

    private final LinearLayout mboundView0;

    public ActivityAccountCancellationBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Size 5 covers the root slot plus slots 1 to 4 listed above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityAccountCancellationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered into the base constructor's parameter order; for example,
        // bindings[2], the checkbox, becomes the first view argument.
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Only bit 0x1 is used, since the layout has no variables.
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
    public boolean setVariable(int variableId, Object variable) {
        // Reports every variable id as accepted but stores nothing.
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
}
