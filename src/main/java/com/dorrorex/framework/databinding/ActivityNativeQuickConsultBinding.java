/*
 * Exposes the views of the activity_native_quick_consult layout as typed public fields and offers
 * the static ways to get an instance. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with that layout id, and both bind overloads end in
 * ViewDataBinding.bind. The plain variants fill in DataBindingUtil.getDefaultComponent() and
 * delegate to the deprecated forms that take a component. The subclass
 * ActivityNativeQuickConsultBindingImpl finds the views and passes them to the constructor, which
 * only stores them, so every field is set before any caller sees the object.
 */
package com.dorrorex.framework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrorex.framework.R;

/**
 * Callers work with this abstract type; ActivityNativeQuickConsultBindingImpl, further on, is the
 * subclass that looks the views up and fills these fields.
 */
public abstract class ActivityNativeQuickConsultBinding extends ViewDataBinding {

    /**
     * Each view field is final and assigned once in the constructor. Fields and constructor
     * parameters are in alphabetical order, not layout order, which is why the subclass reads its
     * bindings slots out of sequence.
     */
    public final AppCompatImageView nativeConsultBack;
    public final ImageView nativeConsultBannerTitle;
    public final TextView nativeConsultError;
    public final LinearLayout nativeConsultHeader;
    public final EditText nativeConsultInput;
    public final LinearLayout nativeConsultInteractionArea;
    public final ConstraintLayout nativeConsultLawyerBanner;
    public final RecyclerView nativeConsultMessages;
    public final LinearLayout nativeConsultQuickReplies;
    public final HorizontalScrollView nativeConsultQuickScroll;
    public final TextView nativeConsultRecords;
    /**
     * Root view of the layout; the subclass fills it from slot 0 of its mapped views, the slot
     * kept for the root.
     */
    public final ConstraintLayout nativeConsultRoot;
    public final TextView nativeConsultSend;
    public final TextView nativeConsultStepArrange;
    public final TextView nativeConsultStepDescribe;
    public final TextView nativeConsultStepLawyer;
    public final LinearLayout nativeConsultSteps;

    /**
     * _localFieldCount tells the base class how many observable fields to track, and the subclass
     * passes 0. The views are matched by position only, so swapping two arguments of the same
     * type, such as two TextViews, would still compile but wire the wrong view to a field.
     */
    public ActivityNativeQuickConsultBinding(
            Object _bindingComponent,
            View _root,
            int _localFieldCount,
            AppCompatImageView nativeConsultBack,
            ImageView nativeConsultBannerTitle,
            TextView nativeConsultError,
            LinearLayout nativeConsultHeader,
            EditText nativeConsultInput,
            LinearLayout nativeConsultInteractionArea,
            ConstraintLayout nativeConsultLawyerBanner,
            RecyclerView nativeConsultMessages,
            LinearLayout nativeConsultQuickReplies,
            HorizontalScrollView nativeConsultQuickScroll,
            TextView nativeConsultRecords,
            ConstraintLayout nativeConsultRoot,
            TextView nativeConsultSend,
            TextView nativeConsultStepArrange,
            TextView nativeConsultStepDescribe,
            TextView nativeConsultStepLawyer,
            LinearLayout nativeConsultSteps
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.nativeConsultBack = nativeConsultBack;
        this.nativeConsultBannerTitle = nativeConsultBannerTitle;
        this.nativeConsultError = nativeConsultError;
        this.nativeConsultHeader = nativeConsultHeader;
        this.nativeConsultInput = nativeConsultInput;
        this.nativeConsultInteractionArea = nativeConsultInteractionArea;
        this.nativeConsultLawyerBanner = nativeConsultLawyerBanner;
        this.nativeConsultMessages = nativeConsultMessages;
        this.nativeConsultQuickReplies = nativeConsultQuickReplies;
        this.nativeConsultQuickScroll = nativeConsultQuickScroll;
        this.nativeConsultRecords = nativeConsultRecords;
        this.nativeConsultRoot = nativeConsultRoot;
        this.nativeConsultSend = nativeConsultSend;
        this.nativeConsultStepArrange = nativeConsultStepArrange;
        this.nativeConsultStepDescribe = nativeConsultStepDescribe;
        this.nativeConsultStepLawyer = nativeConsultStepLawyer;
        this.nativeConsultSteps = nativeConsultSteps;
    }

    /**
     * Inflates with no parent and attachToRoot false, so the view is left unattached and the
     * caller must place getRoot() itself, for example with setContentView.
     */
    public static ActivityNativeQuickConsultBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * With attachToRoot true the inflated view is added to root; with false, root only supplies
     * layout params for the view's root.
     */
    public static ActivityNativeQuickConsultBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Performs the inflation for the three-argument form; the cast succeeds only because this
     * layout id yields this binding type, otherwise it would throw ClassCastException.
     */
    @Deprecated
    public static ActivityNativeQuickConsultBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot, Object component) {
        return (ActivityNativeQuickConsultBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_native_quick_consult, root, attachToRoot, component);
    }

    /**
     * Same path with a null parent and attachToRoot false; the one-argument inflate ends here.
     */
    @Deprecated
    public static ActivityNativeQuickConsultBinding inflate(LayoutInflater inflater,
            Object component) {
        return (ActivityNativeQuickConsultBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_native_quick_consult, null, false, component);
    }

    /**
     * Wraps a view that was already inflated from activity_native_quick_consult, using the default
     * component.
     */
    public static ActivityNativeQuickConsultBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The cast assumes the view came from this layout; a view from another layout makes it fail.
     */
    @Deprecated
    public static ActivityNativeQuickConsultBinding bind(View view,
            Object component) {
        return (ActivityNativeQuickConsultBinding)bind(component, view, R.layout.activity_native_quick_consult);
    }
}
