/*
 * Abstract binding for the shared title bar that exposes its left icon, left text, right text and
 * title text as final fields, which a subclass constructor fills. Other bindings embed it, as the
 * sqry index screen does, and then invalidate and run it through their own binding. Static inflate
 * overloads create the layout and bind overloads wrap an existing view. Overloads without a
 * component forward to DataBindingUtil's default one.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.lk.R;

/**
 * Base binding for common_title_layout, the title bar: back icon or greeting on the left, the
 * title, a text action on the right.
 */
public abstract class CommonTitleLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivLeft;

  @NonNull
  public final TextView tvLeft;

  @NonNull
  public final TextView tvRight;

  @NonNull
  public final TextView tvTitle;

  protected CommonTitleLayoutBinding(DataBindingComponent bindingComponent, View root,
        int localFieldCount, ImageView ivLeft, TextView tvLeft, TextView tvRight,
        TextView tvTitle) {
    // Stores the views after the superclass has set up the root and the field count. The fields
    // never change afterwards.
    super(bindingComponent, root, localFieldCount);
    this.ivLeft = ivLeft;
    this.tvLeft = tvLeft;
    this.tvRight = tvRight;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static CommonTitleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static CommonTitleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable DataBindingComponent bindingComponent) {
    // With attachToParent true the bar is added to parent, and the result is cast to this type.
    return (CommonTitleLayoutBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.common_title_layout, parent, attachToParent, bindingComponent);
  }
  @Nullable
  public static CommonTitleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static CommonTitleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent, so the caller must attach the bar.
    return (CommonTitleLayoutBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.common_title_layout, null, false, bindingComponent);
  }
  @NonNull
  public static CommonTitleLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static CommonTitleLayoutBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Wraps an already inflated title bar, reusing any binding already tagged on it.
    return (CommonTitleLayoutBinding)bind(bindingComponent, view, R.layout.common_title_layout);
  }
}
