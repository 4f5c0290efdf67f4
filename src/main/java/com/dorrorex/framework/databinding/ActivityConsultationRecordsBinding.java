/*
 * Holds the views of the consultation records screen as public final fields, and provides static
 * factories that either inflate R.layout.activity_consultation_records or bind a view hierarchy
 * that already exists. A concrete subclass passes the views into the constructor, and callers then
 * use the fields directly instead of looking views up by id. The three-argument inflate, the
 * one-argument inflate and bind(View) all supply the library's default binding component and
 * forward to their deprecated overloads. Those overloads call ViewDataBinding with this layout's
 * resource id.
 */
package com.dorrorex.framework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorrorex.framework.R;
import com.dorrorex.framework.ui.widget.FalinBottomTabsView;

public abstract class ActivityConsultationRecordsBinding extends ViewDataBinding {
    /**
     * Each field is assigned once in the constructor. Each of the three filter entries is held as
     * a LinearLayout container, a TextView label and an ImageView line.
     */
    public final FalinBottomTabsView bottomNav;
    public final AppCompatImageView btnRecordsBack;
    public final TextView btnRecordsLogin;
    public final LinearLayout recordsContainer;
    public final LinearLayout recordsContent;
    public final TextView recordsCount;
    public final LinearLayout recordsCurrentContainer;
    public final TextView recordsCurrentHeaderTitle;
    public final LinearLayout recordsCurrentOuterCard;
    public final TextView recordsCurrentState;
    public final LinearLayout recordsEmptyCard;
    public final LinearLayout recordsFilterActive;
    public final TextView recordsFilterActiveLabel;
    public final ImageView recordsFilterActiveLine;
    public final LinearLayout recordsFilterAll;
    public final TextView recordsFilterAllLabel;
    public final ImageView recordsFilterAllLine;
    public final LinearLayout recordsFilterCompleted;
    public final TextView recordsFilterCompletedLabel;
    public final ImageView recordsFilterCompletedLine;
    public final LinearLayout recordsFilterTabs;
    public final TextView recordsHint;
    public final TextView recordsHintSubtitle;
    public final LinearLayout recordsHistoryHeader;
    public final LinearLayout recordsHistoryOuterCard;
    public final ScrollView recordsPanel;
    public final LinearLayout recordsSectionHeader;
    public final TextView recordsTitle;

    /**
     * The views are taken in alphabetical field order, not in layout order, so a subclass must
     * pass each view in the position of its field. The first three arguments go unchanged to
     * ViewDataBinding.
     */
    public ActivityConsultationRecordsBinding(Object _bindingComponent, View _root, int _localFieldCount,
            FalinBottomTabsView bottomNav, AppCompatImageView btnRecordsBack, TextView btnRecordsLogin,
            LinearLayout recordsContainer, LinearLayout recordsContent, TextView recordsCount,
            LinearLayout recordsCurrentContainer, TextView recordsCurrentHeaderTitle,
            LinearLayout recordsCurrentOuterCard, TextView recordsCurrentState, LinearLayout recordsEmptyCard,
            LinearLayout recordsFilterActive, TextView recordsFilterActiveLabel, ImageView recordsFilterActiveLine,
            LinearLayout recordsFilterAll, TextView recordsFilterAllLabel, ImageView recordsFilterAllLine,
            LinearLayout recordsFilterCompleted, TextView recordsFilterCompletedLabel,
            ImageView recordsFilterCompletedLine, LinearLayout recordsFilterTabs, TextView recordsHint,
            TextView recordsHintSubtitle, LinearLayout recordsHistoryHeader, LinearLayout recordsHistoryOuterCard,
            ScrollView recordsPanel, LinearLayout recordsSectionHeader, TextView recordsTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomNav = bottomNav;
        this.btnRecordsBack = btnRecordsBack;
        this.btnRecordsLogin = btnRecordsLogin;
        this.recordsContainer = recordsContainer;
        this.recordsContent = recordsContent;
        this.recordsCount = recordsCount;
        this.recordsCurrentContainer = recordsCurrentContainer;
        this.recordsCurrentHeaderTitle = recordsCurrentHeaderTitle;
        this.recordsCurrentOuterCard = recordsCurrentOuterCard;
        this.recordsCurrentState = recordsCurrentState;
        this.recordsEmptyCard = recordsEmptyCard;
        this.recordsFilterActive = recordsFilterActive;
        this.recordsFilterActiveLabel = recordsFilterActiveLabel;
        this.recordsFilterActiveLine = recordsFilterActiveLine;
        this.recordsFilterAll = recordsFilterAll;
        this.recordsFilterAllLabel = recordsFilterAllLabel;
        this.recordsFilterAllLine = recordsFilterAllLine;
        this.recordsFilterCompleted = recordsFilterCompleted;
        this.recordsFilterCompletedLabel = recordsFilterCompletedLabel;
        this.recordsFilterCompletedLine = recordsFilterCompletedLine;
        this.recordsFilterTabs = recordsFilterTabs;
        this.recordsHint = recordsHint;
        this.recordsHintSubtitle = recordsHintSubtitle;
        this.recordsHistoryHeader = recordsHistoryHeader;
        this.recordsHistoryOuterCard = recordsHistoryOuterCard;
        this.recordsPanel = recordsPanel;
        this.recordsSectionHeader = recordsSectionHeader;
        this.recordsTitle = recordsTitle;
    }

    /**
     * With attachToRoot false, the parent only supplies layout parameters, and the caller adds the
     * returned root itself.
     */
    public static ActivityConsultationRecordsBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent, so the root view gets no parent-derived layout parameters until it
     * is added somewhere.
     */
    public static ActivityConsultationRecordsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * inflateInternal inflates the layout by its id and returns the binding object the library
     * creates for it. The component may be the default one or one chosen by the caller.
     */
    @Deprecated
    public static ActivityConsultationRecordsBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot, Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_consultation_records, root, attachToRoot,
                component);
    }

    @Deprecated
    public static ActivityConsultationRecordsBinding inflate(LayoutInflater inflater,
            Object component) {
        // A null parent with attachToRoot false means the hierarchy is inflated detached.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_consultation_records, null, false,
                component);
    }

    /**
     * Wraps a view that already holds this layout's hierarchy, using the default binding
     * component.
     */
    public static ActivityConsultationRecordsBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityConsultationRecordsBinding bind(View view, Object component) {
        // The cast relies on the library returning the binding it associates with
        // activity_consultation_records for this view.
        return (ActivityConsultationRecordsBinding) ViewDataBinding.bind(component, view,
                R.layout.activity_consultation_records);
    }
}
