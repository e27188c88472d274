/*
 * Typed view holder for activity_house_owner_info. Nine public final fields hold the views that a
 * concrete subclass takes from the inflated tree, including the title bar kept as an included
 * CommonTitleLayoutBinding. The static inflate and bind overloads pass the layout resource to
 * DataBindingUtil, which constructs the binding and returns it cast to this type. Every overload
 * without a component falls back to the default one, so all paths end in DataBindingUtil.inflate
 * or in the base class bind.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lk.R;

public abstract class ActivityHouseOwnerInfoBinding extends ViewDataBinding {
  
  
  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final ImageView ivDetail;

  @NonNull
  public final CommonTitleLayoutBinding layoutTitle;

  @NonNull
  public final LinearLayout llCheckParent;

  @NonNull
  public final LinearLayout syLayout;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvCompanyInfo;

  @NonNull
  public final TextView tvHouseInfo;

  @NonNull
  public final TextView tvOwnerInfo;

  /**
   * The views arrive in alphabetical field order, not layout order; a subclass must pass its slots
   * in exactly this sequence, since swapping two TextViews would still compile.
   */
  protected ActivityHouseOwnerInfoBinding(DataBindingComponent bindingComponent, View root,
        int localFieldCount, FrameLayout flContainer, ImageView ivDetail,
        CommonTitleLayoutBinding layoutTitle, LinearLayout llCheckParent, LinearLayout syLayout,
        TextView tvAddress, TextView tvCompanyInfo, TextView tvHouseInfo, TextView tvOwnerInfo) {
    super(bindingComponent, root, localFieldCount);
    this.flContainer = flContainer;
    this.ivDetail = ivDetail;
    this.layoutTitle = layoutTitle;
    // Registers the title binding as a child, so its rebind requests run through this binding
    // rather than separately.
    setContainedBinding(this.layoutTitle);
    this.llCheckParent = llCheckParent;
    this.syLayout = syLayout;
    this.tvAddress = tvAddress;
    this.tvCompanyInfo = tvCompanyInfo;
    this.tvHouseInfo = tvHouseInfo;
    this.tvOwnerInfo = tvOwnerInfo;
  }
  
  @NonNull
  public static ActivityHouseOwnerInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivityHouseOwnerInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable DataBindingComponent bindingComponent) {
    // With attachToParent true, the root is added to parent at once; with false and a non-null
    // parent, only the parent's layout params are applied.
    return (ActivityHouseOwnerInfoBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_house_owner_info, parent, attachToParent, bindingComponent);
  }
  @Nullable
  public static ActivityHouseOwnerInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivityHouseOwnerInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // A null parent gives an unattached root with no parent layout params, so the caller must add
    // binding.getRoot() to a tree itself.
    return (ActivityHouseOwnerInfoBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_house_owner_info, null, false, bindingComponent);
  }
  @NonNull
  public static ActivityHouseOwnerInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivityHouseOwnerInfoBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Maps an already inflated tree instead of inflating a new one; view should be the root of an
    // activity_house_owner_info layout.
    return (ActivityHouseOwnerInfoBinding)bind(bindingComponent, view, R.layout.activity_house_owner_info);
  }
}
