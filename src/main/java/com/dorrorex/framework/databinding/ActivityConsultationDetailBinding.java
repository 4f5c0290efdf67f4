/*
 * Declares the binding type for the consultation-detail layout and exposes twenty-two id-bearing
 * views as final fields. These are the scroll panel and its content, the page title and records
 * button, and the result symbol, title, detail and status strip. They also include four progress
 * steps, each with a dot and a time, plus an accept label. The rest are the question type,
 * summary, time, and action panel with its continue button. The short factory overloads add
 * DataBindingUtil.getDefaultComponent(), and the deprecated ones name
 * R.layout.activity_consultation_detail. ActivityConsultationDetailBindingImpl supplies the views.
 */
package com.dorrorex.framework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorrorex.framework.R;

/**
 * 咨询详情页 ViewBinding
 * <p>
 * 提供结果面板、进度区与操作区的静态控件引用。
 */
public abstract class ActivityConsultationDetailBinding extends ViewDataBinding {

    /** 继续按钮。 */
    public final TextView btnResultContinue;

    /** 记录入口按钮。 */
    public final AppCompatImageView btnResultRecords;

    /** 结果操作区域容器。 */
    public final LinearLayout resultActionPanel;

    /** 结果内容容器。 */
    public final LinearLayout resultContent;

    /** 结果说明正文。 */
    public final TextView resultDetail;

    /** 结果页页面标题。 */
    public final TextView resultPageTitle;

    /** 结果主面板。 */
    public final ScrollView resultPanel;

    /** 接单进度圆点。 */
    public final AppCompatImageView resultProgressAcceptDot;

    /** 接单状态进度标签。 */
    public final TextView resultProgressAcceptLabel;

    /** 接单进度时间。 */
    public final TextView resultProgressAcceptTime;

    /** 匹配状态进度圆点。 */
    public final AppCompatImageView resultProgressMatchDot;

    /** 匹配进度时间。 */
    public final TextView resultProgressMatchTime;

    /** 回复进度圆点。 */
    public final AppCompatImageView resultProgressReplyDot;

    /** 回复进度时间。 */
    public final TextView resultProgressReplyTime;

    /** 提交进度圆点。 */
    public final AppCompatImageView resultProgressSubmitDot;

    /** 提交进度时间。 */
    public final TextView resultProgressSubmitTime;

    /** 结果问题类型。 */
    public final TextView resultQuestionType;

    /** 结果状态提示条。 */
    public final TextView resultStatusStrip;

    /** 结果摘要文本。 */
    public final TextView resultSummary;

    /** 结果图标。 */
    public final AppCompatImageView resultSymbol;

    /** 结果时间。 */
    public final TextView resultTime;

    /** 结果标题。 */
    public final TextView resultTitle;

    /**
     * Parameters follow field-name alphabetical order rather than layout order, running from
     * btnResultContinue to resultTitle. The subclass passes its bindings slots in this same order,
     * so the two lists must stay aligned when a view is added or removed.
     */
    public ActivityConsultationDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView btnResultContinue,
            AppCompatImageView btnResultRecords,
            LinearLayout resultActionPanel,
            LinearLayout resultContent,
            TextView resultDetail,
            TextView resultPageTitle,
            ScrollView resultPanel,
            AppCompatImageView resultProgressAcceptDot,
            TextView resultProgressAcceptLabel,
            TextView resultProgressAcceptTime,
            AppCompatImageView resultProgressMatchDot,
            TextView resultProgressMatchTime,
            AppCompatImageView resultProgressReplyDot,
            TextView resultProgressReplyTime,
            AppCompatImageView resultProgressSubmitDot,
            TextView resultProgressSubmitTime,
            TextView resultQuestionType,
            TextView resultStatusStrip,
            TextView resultSummary,
            AppCompatImageView resultSymbol,
            TextView resultTime,
            TextView resultTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        // Each view is stored as given, with no null check or lookup.
        this.btnResultContinue = btnResultContinue;
        this.btnResultRecords = btnResultRecords;
        this.resultActionPanel = resultActionPanel;
        this.resultContent = resultContent;
        this.resultDetail = resultDetail;
        this.resultPageTitle = resultPageTitle;
        this.resultPanel = resultPanel;
        this.resultProgressAcceptDot = resultProgressAcceptDot;
        this.resultProgressAcceptLabel = resultProgressAcceptLabel;
        this.resultProgressAcceptTime = resultProgressAcceptTime;
        this.resultProgressMatchDot = resultProgressMatchDot;
        this.resultProgressMatchTime = resultProgressMatchTime;
        this.resultProgressReplyDot = resultProgressReplyDot;
        this.resultProgressReplyTime = resultProgressReplyTime;
        this.resultProgressSubmitDot = resultProgressSubmitDot;
        this.resultProgressSubmitTime = resultProgressSubmitTime;
        this.resultQuestionType = resultQuestionType;
        this.resultStatusStrip = resultStatusStrip;
        this.resultSummary = resultSummary;
        this.resultSymbol = resultSymbol;
        this.resultTime = resultTime;
        this.resultTitle = resultTitle;
    }

    /**
     * Passes the default component to the four-argument overload; attachToRoot decides whether
     * root receives the new view.
     */
    public static ActivityConsultationDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent, so the root view stays detached until the caller adds it.
     */
    public static ActivityConsultationDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Wraps a view already inflated from this layout rather than inflating a new one.
     */
    public static ActivityConsultationDetailBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityConsultationDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object unused) {
        // inflateInternal is generic and returns the binding typed by the call site, so no cast is
        // written here.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_consultation_detail, root, attachToRoot, unused);
    }

    @Deprecated
    public static ActivityConsultationDetailBinding inflate(LayoutInflater inflater, Object unused) {
        // Same as above, but with a null parent and attachToRoot set to false.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_consultation_detail, null, false, unused);
    }

    @Deprecated
    public static ActivityConsultationDetailBinding bind(View view, Object unused) {
        // The layout id is fixed here, so the component is the only extra input.
        return (ActivityConsultationDetailBinding) ViewDataBinding.bind(unused, view, R.layout.activity_consultation_detail);
    }
}
