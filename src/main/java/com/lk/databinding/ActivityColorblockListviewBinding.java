/*
 * Declares typed references to the title binding, list and root layout of
 * activity_colorblock_listview, each assigned once by a subclass constructor, and static factories
 * that inflate or bind that layout. Each factory without a DataBindingComponent argument delegates
 * with DataBindingUtil's default component, and each one casts the returned binding to this type.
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
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lk.R;

/**
 * Base binding for activity_colorblock_listview: the title bar and the list of colour blocks.
 */
public abstract class ActivityColorblockListviewBinding extends ViewDataBinding {
  @NonNull
  public final CommonTitleLayoutBinding layoutTitle;

  @NonNull
  public final ListView listView;

  @NonNull
  public final LinearLayout syLayout;

  protected ActivityColorblockListviewBinding(DataBindingComponent bindingComponent, View root,
        int localFieldCount, CommonTitleLayoutBinding layoutTitle, ListView listView,
        LinearLayout syLayout) {
    super(bindingComponent, root, localFieldCount);
    this.layoutTitle = layoutTitle;
    // Makes this binding the container of the title binding, so the title is not treated as a
    // separate root binding.
    setContainedBinding(this.layoutTitle);
    this.listView = listView;
    this.syLayout = syLayout;
  }

  @NonNull
  public static ActivityColorblockListviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivityColorblockListviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable DataBindingComponent bindingComponent) {
    // With attachToParent true the root is also added to parent; with false, parent is used only
    // to supply layout params.
    return (ActivityColorblockListviewBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_colorblock_listview, parent, attachToParent, bindingComponent);
  }
  @Nullable
  public static ActivityColorblockListviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivityColorblockListviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // With no parent the root has no layout params from a parent until the caller attaches it.
    return (ActivityColorblockListviewBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_colorblock_listview, null, false, bindingComponent);
  }
  @NonNull
  public static ActivityColorblockListviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivityColorblockListviewBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The view must come from activity_colorblock_listview; the cast assumes the binding found for
    // it is of this type.
    return (ActivityColorblockListviewBinding)bind(bindingComponent, view, R.layout.activity_colorblock_listview);
  }
}
