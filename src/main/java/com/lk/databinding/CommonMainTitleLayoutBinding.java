/*
 * Abstract binding for the main title layout, with no view fields of its own. Static overloads
 * either inflate this layout or bind a view already built from it. Those without a component
 * argument use DataBindingUtil's default component, and all of them cast the library result to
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
 * Base binding for common_main_title_layout, a layout with no views the code looks up.
 */
public abstract class CommonMainTitleLayoutBinding extends ViewDataBinding {
  protected CommonMainTitleLayoutBinding(DataBindingComponent bindingComponent, View root,
        int localFieldCount) {
    // Passes the local field count through; the subclass gives 0, since it observes nothing.
    super(bindingComponent, root, localFieldCount);
  }

  @NonNull
  public static CommonMainTitleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static CommonMainTitleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable DataBindingComponent bindingComponent) {
    // With attachToParent true the inflated title is added to parent straight away.
    return (CommonMainTitleLayoutBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.common_main_title_layout, parent, attachToParent, bindingComponent);
  }
  @Nullable
  public static CommonMainTitleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static CommonMainTitleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates detached, so the caller must add the root to a container.
    return (CommonMainTitleLayoutBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.common_main_title_layout, null, false, bindingComponent);
  }
  @NonNull
  public static CommonMainTitleLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static CommonMainTitleLayoutBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Reuses the binding already tagged on the view, if any, rather than inflating again.
    return (CommonMainTitleLayoutBinding)bind(bindingComponent, view, R.layout.common_main_title_layout);
  }
}
