/*
 * Gives typed access to the activity_house_info layout through seven of its views: a FrameLayout
 * container, a LinearLayout, three UnderLineTextView instances, a TextView and the nested title
 * binding. The inflate overloads build the tree and the binding together, and bind wraps a tree
 * that already exists. Every overload without a DataBindingComponent falls back to
 * DataBindingUtil's default component. A subclass supplies the views and the observed-field count
 * through the protected constructor.
 */
package com.teltelio.asemlinemanage.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltelio.asemlinemanage.R;
import com.teltelio.baselibs.ui.UnderLineTextView;

public abstract class ActivityHouseInfoBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flContainer;

  /**
   * This field holds the binding of the included title layout, not a plain view.
   */
  @NonNull
  public final CommonTitleLayoutSeBinding layoutTitle;

  @NonNull
  public final LinearLayout llCheckParent;

  @NonNull
  public final UnderLineTextView tvBasicInfo;

  @NonNull
  public final UnderLineTextView tvHouseImage;

  @NonNull
  public final TextView tvManageHouseInfo;

  @NonNull
  public final UnderLineTextView tvPersonInfo;

  /**
   * The concrete subclass passes 1 for _localFieldCount, for the observed title binding.
   */
  protected ActivityHouseInfoBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, FrameLayout flContainer, CommonTitleLayoutSeBinding layoutTitle,
      LinearLayout llCheckParent, UnderLineTextView tvBasicInfo, UnderLineTextView tvHouseImage,
      TextView tvManageHouseInfo, UnderLineTextView tvPersonInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flContainer = flContainer;
    this.layoutTitle = layoutTitle;
    // Marks the title binding as contained, so its rebinds are driven through this binding.
    setContainedBinding(this.layoutTitle);
    this.llCheckParent = llCheckParent;
    this.tvBasicInfo = tvBasicInfo;
    this.tvHouseImage = tvHouseImage;
    this.tvManageHouseInfo = tvManageHouseInfo;
    this.tvPersonInfo = tvPersonInfo;
  }

  @NonNull
  public static ActivityHouseInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot false, root only lends layout params; with true, the tree is also added to
   * it.
   */
  @NonNull
  public static ActivityHouseInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    return DataBindingUtil.<ActivityHouseInfoBinding>inflate(inflater, R.layout.activity_house_info, root, attachToRoot, bindingComponent);
  }

  @Nullable
  public static ActivityHouseInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent, so the result is detached and has no container layout params.
   */
  @NonNull
  public static ActivityHouseInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    return DataBindingUtil.<ActivityHouseInfoBinding>inflate(inflater, R.layout.activity_house_info, null, false, bindingComponent);
  }

  @NonNull
  public static ActivityHouseInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Wraps a view already inflated from activity_house_info and casts the result to this type.
   */
  @NonNull
  public static ActivityHouseInfoBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    return (ActivityHouseInfoBinding)bind(bindingComponent, view, R.layout.activity_house_info);
  }
}
