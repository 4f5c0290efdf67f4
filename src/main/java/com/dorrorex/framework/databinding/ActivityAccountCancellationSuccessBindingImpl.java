/*
 * Concrete binding for the cancellation-success layout, which holds no binding variables.
 * mapBindings fills a three-slot array. The private constructor hands slots 1 and 2 to the base
 * class and keeps slot 0 as the root. A dirty bit set by invalidateAll is cleared by
 * executeBindings.
 */
package com.dorrorex.framework.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dorrorex.framework.R;

/**
 * 账号注销成功页 ViewBinding 实现
 * <p>
 * 承载完成页所需的返回按钮与返回首页文本控件引用。
 */
public class ActivityAccountCancellationSuccessBindingImpl extends ActivityAccountCancellationSuccessBinding {

    /** 缺省 included layout 标识，当前页面未使用 include。 */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /** 带 id 的 View 到 bindings 下标的映射表。 */
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot numbers must stay below the array size 3 given to mapBindings; slot 0 belongs to
        // the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.accountCancellationSuccessBack, 1);
        sViewsWithIds.put(R.id.accountCancellationSuccessHome, 2);
    }
    /** 本次 bind 的脏标记，用于判断是否需要刷新绑定值。 */
    private long mDirtyFlags = -1L;

    private final LinearLayout mboundView0;

    public ActivityAccountCancellationSuccessBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityAccountCancellationSuccessBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the dirty bit and requests a rebind, so a binding pass follows construction.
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
            // The initial -1 also counts as pending; the value is 0 only after executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts any variable id without storing it.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields exist, so a field change never triggers a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
