/*
 * Declares typed references to the views of activity_base_list_layout, each assigned once by a
 * subclass constructor, plus static factories that inflate or bind that layout. Overloads without
 * a DataBindingComponent pass DataBindingUtil's default component on to the overload that takes
 * one. Every factory casts what DataBindingUtil returns to this type, which holds only when the
 * layout resource maps to a subclass of this class.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lk.R;
import com.widget.lib.LoadMoreListView;

/**
 * Base binding for activity_base_list_layout: the title bar, a reminder bar and the list that
 * loads more rows at its end.
 */
public abstract class ActivityBaseListLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnClose;

  @NonNull
  public final RelativeLayout layoutReminder;

  @NonNull
  public final CommonTitleLayoutBinding layoutTitle;

  @NonNull
  public final LoadMoreListView listView;

  @NonNull
  public final LinearLayout syLayout;

  @NonNull
  public final TextView tvTip;

  protected ActivityBaseListLayoutBinding(DataBindingComponent bindingComponent, View root,
        int localFieldCount, TextView btnClose, RelativeLayout layoutReminder,
        CommonTitleLayoutBinding layoutTitle, LoadMoreListView listView, LinearLayout syLayout,
        TextView tvTip) {
    super(bindingComponent, root, localFieldCount);
    this.btnClose = btnClose;
    this.layoutReminder = layoutReminder;
    this.layoutTitle = layoutTitle;
    // Registers this binding as the container of the included title binding, so the title binding
    // works as part of this one rather than as a standalone root.
    setContainedBinding(this.layoutTitle);
    this.listView = listView;
    this.syLayout = syLayout;
    this.tvTip = tvTip;
  }

  @NonNull
  public static ActivityBaseListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivityBaseListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable DataBindingComponent bindingComponent) {
    return (ActivityBaseListLayoutBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_base_list_layout, parent, attachToParent, bindingComponent);
  }
  @Nullable
  public static ActivityBaseListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivityBaseListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // With a null parent and no attaching, the returned root gets no layout params from a parent
    // and must be added to a hierarchy by the caller.
    return (ActivityBaseListLayoutBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_base_list_layout, null, false, bindingComponent);
  }
  @NonNull
  public static ActivityBaseListLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivityBaseListLayoutBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Meant for a view already inflated from activity_base_list_layout; the cast assumes the
    // binding found for it is of this type.
    return (ActivityBaseListLayoutBinding)bind(bindingComponent, view, R.layout.activity_base_list_layout);
  }
}
