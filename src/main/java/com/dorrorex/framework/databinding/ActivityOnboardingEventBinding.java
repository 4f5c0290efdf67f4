/*
 * Exposes the views of the activity_onboarding_event layout as typed public fields and provides
 * the static inflate and bind entry points. Every inflate overload reaches
 * ViewDataBinding.inflateInternal with that layout id, and every bind overload reaches
 * ViewDataBinding.bind, with the plain forms passing DataBindingUtil.getDefaultComponent(). Unlike
 * the other bindings here, no field holds the layout's root view; callers reach it through
 * getRoot(). ActivityOnboardingEventBindingImpl finds the views and passes them to the
 * constructor, which only stores them.
 */
package com.dorrorex.framework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorrorex.framework.R;

/**
 * Callers use this abstract type; ActivityOnboardingEventBindingImpl is the subclass that fills
 * the fields and keeps the root privately.
 */
public abstract class ActivityOnboardingEventBinding extends ViewDataBinding {

    /**
     * Fields and constructor parameters are in alphabetical order, which the subclass follows when
     * it reads its bindings slots.
     */
    public final ImageButton onboardingBack;
    public final TextView onboardingBrand;
    public final GridLayout onboardingCaseGrid;
    public final TextView onboardingCaseTypeError;
    public final TextView onboardingDescriptionLabel;
    public final ImageView onboardingFastBadge;
    public final FrameLayout onboardingFooter;
    public final ImageView onboardingHeroBackground;
    public final LinearLayout onboardingHeroBenefits;
    public final TextView onboardingHeroSubtitle;
    public final ImageView onboardingHeroTitle;
    /**
     * Declared with its full class name because AppCompatImageButton is not among the imports.
     */
    public final androidx.appcompat.widget.AppCompatImageButton onboardingNext;
    public final TextView onboardingOtherCase;
    public final NestedScrollView onboardingScroll;
    public final CardView onboardingSheet;

    /**
     * The subclass passes 0 for _localFieldCount. Views are matched by position only, so swapping
     * two ImageViews or TextViews would compile but wire the wrong view; there is no parameter for
     * the root.
     */
    public ActivityOnboardingEventBinding(
            Object _bindingComponent,
            View _root,
            int _localFieldCount,
            ImageButton onboardingBack,
            TextView onboardingBrand,
            GridLayout onboardingCaseGrid,
            TextView onboardingCaseTypeError,
            TextView onboardingDescriptionLabel,
            ImageView onboardingFastBadge,
            FrameLayout onboardingFooter,
            ImageView onboardingHeroBackground,
            LinearLayout onboardingHeroBenefits,
            TextView onboardingHeroSubtitle,
            ImageView onboardingHeroTitle,
            androidx.appcompat.widget.AppCompatImageButton onboardingNext,
            TextView onboardingOtherCase,
            NestedScrollView onboardingScroll,
            CardView onboardingSheet
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.onboardingBack = onboardingBack;
        this.onboardingBrand = onboardingBrand;
        this.onboardingCaseGrid = onboardingCaseGrid;
        this.onboardingCaseTypeError = onboardingCaseTypeError;
        this.onboardingDescriptionLabel = onboardingDescriptionLabel;
        this.onboardingFastBadge = onboardingFastBadge;
        this.onboardingFooter = onboardingFooter;
        this.onboardingHeroBackground = onboardingHeroBackground;
        this.onboardingHeroBenefits = onboardingHeroBenefits;
        this.onboardingHeroSubtitle = onboardingHeroSubtitle;
        this.onboardingHeroTitle = onboardingHeroTitle;
        this.onboardingNext = onboardingNext;
        this.onboardingOtherCase = onboardingOtherCase;
        this.onboardingScroll = onboardingScroll;
        this.onboardingSheet = onboardingSheet;
    }

    /**
     * Passes a null parent and attachToRoot false through the component overload, so the caller
     * must attach getRoot() itself, for example with setContentView.
     */
    public static ActivityOnboardingEventBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * attachToRoot decides whether the view is added to root or root only supplies layout params.
     */
    public static ActivityOnboardingEventBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityOnboardingEventBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot, Object component) {
        // Performs the inflation; the cast succeeds only because this layout id yields this
        // binding type, otherwise it throws ClassCastException.
        return (ActivityOnboardingEventBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_onboarding_event, root, attachToRoot, component);
    }

    /**
     * Null parent and attachToRoot false; the one-argument inflate ends here.
     */
    @Deprecated
    public static ActivityOnboardingEventBinding inflate(LayoutInflater inflater,
            Object component) {
        return (ActivityOnboardingEventBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_onboarding_event, null, false, component);
    }

    /**
     * For a view already inflated from activity_onboarding_event, using the default component.
     */
    public static ActivityOnboardingEventBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityOnboardingEventBinding bind(View view,
            Object component) {
        // The cast fails if the view came from another layout.
        return (ActivityOnboardingEventBinding)bind(component, view, R.layout.activity_onboarding_event);
    }
}
