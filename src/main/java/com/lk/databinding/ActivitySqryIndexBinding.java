/*
 * Abstract binding for the sqry index screen that exposes its tool grid, included title bar
 * binding, card container and welcome text as final fields. The subclass constructor fills these
 * fields once. Static inflate and bind overloads create or wrap this layout, and those without a
 * component argument use DataBindingUtil's default one. The nested title binding is registered
 * with the superclass so its rebinds run through this binding.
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
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lk.R;

/**
 * Base binding for activity_sqry_index: the title bar, the welcome line, the row of summary cards
 * and the grid of tools.
 */
public abstract class ActivitySqryIndexBinding extends ViewDataBinding {
  @NonNull
  public final GridView gvTools;

  @NonNull
  public final CommonTitleLayoutBinding layoutTitle;

  @NonNull
  public final LinearLayout llScContainer;

  @NonNull
  public final TextView tvWelcome;

  protected ActivitySqryIndexBinding(DataBindingComponent bindingComponent, View root,
        int localFieldCount, GridView gvTools, CommonTitleLayoutBinding layoutTitle,
        LinearLayout llScContainer, TextView tvWelcome) {
    super(bindingComponent, root, localFieldCount);
    this.gvTools = gvTools;
    this.layoutTitle = layoutTitle;
    // Registers the title binding as contained by this one, so the title's rebind requests are
    // routed to this binding.
    setContainedBinding(this.layoutTitle);
    this.llScContainer = llScContainer;
    this.tvWelcome = tvWelcome;
  }

  @NonNull
  public static ActivitySqryIndexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivitySqryIndexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable DataBindingComponent bindingComponent) {
    // With attachToParent true the inflated root is added to parent. The cast relies on this
    // layout mapping to this binding type.
    return (ActivitySqryIndexBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_sqry_index, parent, attachToParent, bindingComponent);
  }
  @Nullable
  public static ActivitySqryIndexBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivitySqryIndexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates without a parent, so the caller must attach the returned root itself.
    return (ActivitySqryIndexBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_sqry_index, null, false, bindingComponent);
  }
  @NonNull
  public static ActivitySqryIndexBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivitySqryIndexBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Wraps a view already inflated from this layout instead of inflating a new one.
    return (ActivitySqryIndexBinding)bind(bindingComponent, view, R.layout.activity_sqry_index);
  }
}
