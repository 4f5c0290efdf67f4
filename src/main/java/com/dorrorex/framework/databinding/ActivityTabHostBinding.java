/*
 * Exposes the tab host layout as a typed binding whose single view reference is the ViewPager2
 * tabPager. The static inflate overloads create the view tree from R.layout.activity_tab_host, and
 * the bind overloads wrap a tree that is already inflated. All of them go through ViewDataBinding,
 * which returns the concrete subclass instance.
 */
package com.dorrorex.framework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.dorrorex.framework.R;

public abstract class ActivityTabHostBinding extends ViewDataBinding {
  @NonNull
  public final ViewPager2 tabPager;

  /**
   * The concrete binding calls this with views it has already located in the tree;
   * _localFieldCount is passed straight to ViewDataBinding.
   */
  public ActivityTabHostBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ViewPager2 tabPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tabPager = tabPager;
  }

  @NonNull
  public static ActivityTabHostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default component, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTabHostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityTabHostBinding>inflateInternal(inflater, R.layout.activity_tab_host, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityTabHostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTabHostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the caller must add the returned root
    // view itself.
    return ViewDataBinding.<ActivityTabHostBinding>inflateInternal(inflater, R.layout.activity_tab_host, null, false, component);
  }

  public static ActivityTabHostBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTabHostBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityTabHostBinding)bind(component, view, R.layout.activity_tab_host);
  }
}
