/*
 * Abstract binding for a form section heading that exposes a single title TextView, set once by
 * the subclass constructor. Static inflate overloads build the layout, optionally under a parent,
 * and bind overloads wrap a view already inflated from it. Overloads without a component argument
 * forward to the full form with DataBindingUtil's default component.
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
 * Base binding for common_form_blue_title_layout, a form section's blue title.
 */
public abstract class CommonFormBlueTitleLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView title;

  protected CommonFormBlueTitleLayoutBinding(DataBindingComponent bindingComponent, View root,
        int localFieldCount, TextView title) {
    super(bindingComponent, root, localFieldCount);
    // The field is final, so the same TextView serves for the binding's whole life.
    this.title = title;
  }

  @NonNull
  public static CommonFormBlueTitleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static CommonFormBlueTitleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable DataBindingComponent bindingComponent) {
    // With attachToParent true the heading is added to parent at once; with false, parent only
    // supplies layout params.
    return (CommonFormBlueTitleLayoutBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.common_form_blue_title_layout, parent, attachToParent, bindingComponent);
  }
  @Nullable
  public static CommonFormBlueTitleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static CommonFormBlueTitleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent, leaving the attachment and layout params to the caller.
    return (CommonFormBlueTitleLayoutBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.common_form_blue_title_layout, null, false, bindingComponent);
  }
  @NonNull
  public static CommonFormBlueTitleLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static CommonFormBlueTitleLayoutBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Finds or creates the binding for an existing root view of this layout.
    return (CommonFormBlueTitleLayoutBinding)bind(bindingComponent, view, R.layout.common_form_blue_title_layout);
  }
}
