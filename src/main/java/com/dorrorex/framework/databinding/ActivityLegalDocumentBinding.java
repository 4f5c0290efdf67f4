/*
 * Holds the views of the legal document screen as public final fields, and provides static
 * factories that inflate R.layout.activity_legal_document or bind an existing view hierarchy. A
 * concrete subclass supplies all eight views to the constructor. The non-deprecated inflate and
 * bind overloads pass the library's default binding component to the deprecated ones, which call
 * ViewDataBinding with this layout's id.
 */
package com.dorrorex.framework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorrorex.framework.R;

public abstract class ActivityLegalDocumentBinding extends ViewDataBinding {
    public final LinearLayout legalDocumentAuthorization;
    public final TextView legalDocumentAuthorizationStatus;
    public final AppCompatImageView legalDocumentBack;
    public final LinearLayout legalDocumentError;
    public final LinearLayout legalDocumentLoading;
    public final TextView legalDocumentRetry;
    public final TextView legalDocumentTitle;
    public final WebView legalDocumentWebView;

    /**
     * The views are taken in alphabetical field order, so the back button is third and the WebView
     * comes last. The first three arguments pass straight to ViewDataBinding.
     */
    public ActivityLegalDocumentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout legalDocumentAuthorization, TextView legalDocumentAuthorizationStatus,
            AppCompatImageView legalDocumentBack, LinearLayout legalDocumentError,
            LinearLayout legalDocumentLoading, TextView legalDocumentRetry, TextView legalDocumentTitle,
            WebView legalDocumentWebView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.legalDocumentAuthorization = legalDocumentAuthorization;
        this.legalDocumentAuthorizationStatus = legalDocumentAuthorizationStatus;
        this.legalDocumentBack = legalDocumentBack;
        this.legalDocumentError = legalDocumentError;
        this.legalDocumentLoading = legalDocumentLoading;
        this.legalDocumentRetry = legalDocumentRetry;
        this.legalDocumentTitle = legalDocumentTitle;
        this.legalDocumentWebView = legalDocumentWebView;
    }

    /**
     * With attachToRoot false, the parent only supplies layout parameters, and the caller adds the
     * root later.
     */
    public static ActivityLegalDocumentBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityLegalDocumentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityLegalDocumentBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot, Object component) {
        // inflateInternal inflates the layout by its id and returns the binding object the library
        // creates for it.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_legal_document, root, attachToRoot,
                component);
    }

    @Deprecated
    public static ActivityLegalDocumentBinding inflate(LayoutInflater inflater,
            Object component) {
        // A null parent with no attachment leaves the root without parent-derived layout
        // parameters.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_legal_document, null, false, component);
    }

    public static ActivityLegalDocumentBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityLegalDocumentBinding bind(View view, Object component) {
        // The cast relies on the library returning the binding it associates with
        // activity_legal_document for this view.
        return (ActivityLegalDocumentBinding) ViewDataBinding.bind(component, view, R.layout.activity_legal_document);
    }
}
