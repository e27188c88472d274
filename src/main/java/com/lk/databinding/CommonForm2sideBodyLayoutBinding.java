/*
 * Abstract binding for a two-sided form row that exposes the left and right TextViews as final
 * fields, which the subclass constructor fills once. Static inflate overloads build the layout and
 * bind overloads wrap an existing view. Each overload without a component delegates to the full
 * one with DataBindingUtil's default component, and each result is cast to this type.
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
import android.widget.TextView;

import com.lk.R;

/**
 * Base binding for common_form_2side_body_layout, one form row with a caption on the left and a
 * value on the right.
 */
public abstract class CommonForm2sideBodyLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvLeftContent;

  @NonNull
  public final TextView tvRightContent;

  protected CommonForm2sideBodyLayoutBinding(DataBindingComponent bindingComponent, View root,
        int localFieldCount, TextView tvLeftContent, TextView tvRightContent) {
    super(bindingComponent, root, localFieldCount);
    this.tvLeftContent = tvLeftContent;
    this.tvRightContent = tvRightContent;
  }

  @NonNull
  public static CommonForm2sideBodyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static CommonForm2sideBodyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable DataBindingComponent bindingComponent) {
    // Passing a parent with false still lets its layout params apply while leaving the attachment
    // to the caller. Passing true adds the row to parent at once.
    return (CommonForm2sideBodyLayoutBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.common_form_2side_body_layout, parent, attachToParent, bindingComponent);
  }
  @Nullable
  public static CommonForm2sideBodyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static CommonForm2sideBodyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // No parent is given, so the root has no parent layout params until the caller attaches it.
    return (CommonForm2sideBodyLayoutBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.common_form_2side_body_layout, null, false, bindingComponent);
  }
  @NonNull
  public static CommonForm2sideBodyLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static CommonForm2sideBodyLayoutBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Looks up or creates the binding for a view already inflated from this layout.
    return (CommonForm2sideBodyLayoutBinding)bind(bindingComponent, view, R.layout.common_form_2side_body_layout);
  }
}
