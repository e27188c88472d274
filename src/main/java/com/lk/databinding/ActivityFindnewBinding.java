/*
 * Declares the update button and the web view of activity_findnew, each assigned once by a
 * subclass constructor, and static factories that inflate or bind that layout. Overloads lacking a
 * DataBindingComponent pass DataBindingUtil's default one on, and each factory casts the result to
 * this type. No contained binding is registered, since nothing in this layout is an included
 * binding.
 */
package com.lk.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.lk.R;

/**
 * Base binding for activity_findnew: the new version's notes and the update button.
 */
public abstract class ActivityFindnewBinding extends ViewDataBinding {
  @NonNull
  public final Button bbgxBtn;

  @NonNull
  public final WebView newversion;

  protected ActivityFindnewBinding(DataBindingComponent bindingComponent, View root,
        int localFieldCount, Button bbgxBtn, WebView newversion) {
    super(bindingComponent, root, localFieldCount);
    this.bbgxBtn = bbgxBtn;
    this.newversion = newversion;
  }

  @NonNull
  public static ActivityFindnewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Delegates with the default component, so binding adapters come from DataBindingUtil's global
    // setting.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivityFindnewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable DataBindingComponent bindingComponent) {
    return (ActivityFindnewBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_findnew, parent, attachToParent, bindingComponent);
  }
  @Nullable
  public static ActivityFindnewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivityFindnewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // The root is inflated without a parent and stays detached until the caller adds it.
    return (ActivityFindnewBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_findnew, null, false, bindingComponent);
  }
  @NonNull
  public static ActivityFindnewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivityFindnewBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Only valid for a view inflated from activity_findnew, or the cast does not hold.
    return (ActivityFindnewBinding)bind(bindingComponent, view, R.layout.activity_findnew);
  }
}
