/*
 * Concrete binding for the consultation-detail layout, which has no binding variables. mapBindings
 * gathers the views into a 23-slot array. The private constructor reorders slots 1 to 22 into the
 * base class's alphabetical parameter list and keeps slot 0 as the FrameLayout root. A single
 * dirty bit links invalidateAll, hasPendingBindings and executeBindings.
 */
package com.dorrorex.framework.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dorrorex.framework.R;

/**
 * 咨询详情页 ViewBinding 实现
 * <p>
 * 缓存详情面板以及结果区相关控件引用。
 */
public class ActivityConsultationDetailBindingImpl extends ActivityConsultationDetailBinding {

    /** 缺省 included layout 标识，当前页面未使用 include。 */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /** 带 id 的 View 到 bindings 下标的映射表。 */
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots run from resultPanel at 1 to btnResultContinue at 22; slot 0 is the root and has
        // no entry.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.resultPanel, 1);
        sViewsWithIds.put(R.id.resultContent, 2);
        sViewsWithIds.put(R.id.btnResultRecords, 3);
        sViewsWithIds.put(R.id.resultPageTitle, 4);
        sViewsWithIds.put(R.id.resultSymbol, 5);
        sViewsWithIds.put(R.id.resultTitle, 6);
        sViewsWithIds.put(R.id.resultDetail, 7);
        sViewsWithIds.put(R.id.resultStatusStrip, 8);
        sViewsWithIds.put(R.id.resultProgressSubmitDot, 9);
        sViewsWithIds.put(R.id.resultProgressSubmitTime, 10);
        sViewsWithIds.put(R.id.resultProgressMatchDot, 11);
        sViewsWithIds.put(R.id.resultProgressMatchTime, 12);
        sViewsWithIds.put(R.id.resultProgressAcceptDot, 13);
        sViewsWithIds.put(R.id.resultProgressAcceptLabel, 14);
        sViewsWithIds.put(R.id.resultProgressAcceptTime, 15);
        sViewsWithIds.put(R.id.resultProgressReplyDot, 16);
        sViewsWithIds.put(R.id.resultProgressReplyTime, 17);
        sViewsWithIds.put(R.id.resultQuestionType, 18);
        sViewsWithIds.put(R.id.resultSummary, 19);
        sViewsWithIds.put(R.id.resultTime, 20);
        sViewsWithIds.put(R.id.resultActionPanel, 21);
        sViewsWithIds.put(R.id.btnResultContinue, 22);
    }
    /** 本次 bind 的脏标记，用于判断是否需要刷新绑定值。 */
    private long mDirtyFlags = -1L;

    private final FrameLayout mboundView0;

    public ActivityConsultationDetailBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Size 23 covers the root slot plus the 22 id slots; a slot number at or above 23 would
        // fall outside the array.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private ActivityConsultationDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The first argument is bindings[22] because btnResultContinue sorts first by name, and
        // the last is bindings[6] because resultTitle sorts last. Each cast type must match the
        // view in its slot.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[22]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ScrollView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[19]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[6]
            );
        // The root is a FrameLayout here, unlike the LinearLayout roots of the cancellation pages,
        // so changing the layout's top view means changing this cast.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // One bit is enough because there are no variables to track.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value, including the initial -1, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts every variable id without storing it, so setVariable never alters the views.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so no change ever asks for a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // With no expressions to evaluate, binding consists only of clearing the dirty bit.
            mDirtyFlags = 0;
        }
    }
}
