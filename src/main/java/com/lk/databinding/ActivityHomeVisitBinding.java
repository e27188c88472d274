/*
 * Defines the typed view holder for the activity_home_visit layout. Public final fields expose the
 * views that a concrete subclass pulls from the inflated tree. The static inflate and bind
 * factories hand the layout resource to the data binding library, which builds the binding and
 * returns it cast to this type. The title bar comes from an included layout and is held as its own
 * CommonTitleLayoutBinding, registered as a child of this binding.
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
import android.widget.TextView;

import com.lk.R;

public abstract class ActivityHomeVisitBinding extends ViewDataBinding {

  @NonNull
  public final CommonTitleLayoutBinding layoutTitle;

  @NonNull
  public final LinearLayout llScContainer;

  @NonNull
  public final LinearLayout syLayout;

  @NonNull
  public final TextView tvLogin;

  protected ActivityHomeVisitBinding(DataBindingComponent bindingComponent, View root,
        int localFieldCount, CommonTitleLayoutBinding layoutTitle, LinearLayout llScContainer,
        LinearLayout syLayout, TextView tvLogin) {
    // localFieldCount tells the base class how many observable fields a subclass tracks; the home
    // visit subclass passes 1, for the included title binding.
    super(bindingComponent, root, localFieldCount);
    this.layoutTitle = layoutTitle;
    // Marks layoutTitle as owned by this binding, so the title's rebind requests are routed
    // through this binding instead of being scheduled on their own.
    setContainedBinding(this.layoutTitle);
    this.llScContainer = llScContainer;
    this.syLayout = syLayout;
    this.tvLogin = tvLogin;
  }

  @NonNull
  public static ActivityHomeVisitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Overloads without a component pass the default DataBindingComponent, so every factory ends
    // in one of the two library calls below.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivityHomeVisitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable DataBindingComponent bindingComponent) {
    return (ActivityHomeVisitBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_home_visit, parent, attachToParent, bindingComponent);
  }
  @Nullable
  public static ActivityHomeVisitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivityHomeVisitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // With a null parent and attachToParent false, the root comes back detached and without parent
    // layout params; the caller must add it to a view tree.
    return (ActivityHomeVisitBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_home_visit, null, false, bindingComponent);
  }
  @NonNull
  public static ActivityHomeVisitBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivityHomeVisitBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Does not inflate: it maps an already inflated tree, so view should be the root of an
    // activity_home_visit layout.
    return (ActivityHomeVisitBinding)bind(bindingComponent, view, R.layout.activity_home_visit);
  }
}
