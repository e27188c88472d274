/*
 * Declares the single title-bar reference of activity_home_loading, assigned once by a subclass
 * constructor, and static factories that inflate or bind that layout. Overloads lacking a
 * DataBindingComponent pass the default one on, and each factory casts DataBindingUtil's result to
 * this type.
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

import com.lk.R;

/**
 * Base binding for activity_home_loading: the title bar of the house search that is running.
 */
public abstract class ActivityHomeLoadingBinding extends ViewDataBinding {
  @NonNull
  public final CommonTitleLayoutBinding layoutTitle;

  protected ActivityHomeLoadingBinding(DataBindingComponent bindingComponent, View root,
        int localFieldCount, CommonTitleLayoutBinding layoutTitle) {
    super(bindingComponent, root, localFieldCount);
    this.layoutTitle = layoutTitle;
    // Registers this binding as the container of the title binding, so the included layout belongs
    // to this one instead of standing alone.
    setContainedBinding(this.layoutTitle);
  }

  @NonNull
  public static ActivityHomeLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the root is also added to parent; with false, parent is used only
    // for layout params.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivityHomeLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable DataBindingComponent bindingComponent) {
    return (ActivityHomeLoadingBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_home_loading, parent, attachToParent, bindingComponent);
  }
  @Nullable
  public static ActivityHomeLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivityHomeLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // The root comes back detached, without layout params from a parent.
    return (ActivityHomeLoadingBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_home_loading, null, false, bindingComponent);
  }
  @NonNull
  public static ActivityHomeLoadingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivityHomeLoadingBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The view must have been inflated from activity_home_loading for the cast to hold.
    return (ActivityHomeLoadingBinding)bind(bindingComponent, view, R.layout.activity_home_loading);
  }
}
