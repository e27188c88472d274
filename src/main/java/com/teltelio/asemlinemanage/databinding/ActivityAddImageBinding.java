/*
 * Gives typed access to the activity_add_image layout by holding direct references to nine of its
 * views, one of them the nested title binding, so callers need no findViewById lookups. The static
 * inflate overloads build the view tree and the binding together, and bind wraps a tree that
 * already exists. Every overload that takes no DataBindingComponent passes DataBindingUtil's
 * default component on to the fuller overload. The constructor is protected, so a subclass in this
 * package must supply the resolved views and the number of observed fields.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.teltelio.asemlinemanage.R;

public abstract class ActivityAddImageBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivRefresh;

  @NonNull
  public final ScrollView layoutScroll;

  /**
   * This field holds the binding of the included title layout rather than a plain view, so its own
   * views are reached through this object.
   */
  @NonNull
  public final CommonTitleLayoutSeBinding layoutTitle;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout llLay;

  @NonNull
  public final LinearLayout llScContainer;

  @NonNull
  public final RelativeLayout rlReminder;

  @NonNull
  public final TextView tvLatlng;

  @NonNull
  public final TextView tvManageHouseInfo;

  /**
   * _localFieldCount tells the base class how many observable fields to track; the concrete
   * subclass passes 1, for the title binding.
   */
  protected ActivityAddImageBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageView ivRefresh, ScrollView layoutScroll,
      CommonTitleLayoutSeBinding layoutTitle, LinearLayout llContent, LinearLayout llLay,
      LinearLayout llScContainer, RelativeLayout rlReminder, TextView tvLatlng,
      TextView tvManageHouseInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivRefresh = ivRefresh;
    this.layoutScroll = layoutScroll;
    this.layoutTitle = layoutTitle;
    // Marks the title binding as contained in this one, so its rebinds run through this binding
    // rather than being scheduled separately.
    setContainedBinding(this.layoutTitle);
    this.llContent = llContent;
    this.llLay = llLay;
    this.llScContainer = llScContainer;
    this.rlReminder = rlReminder;
    this.tvLatlng = tvLatlng;
    this.tvManageHouseInfo = tvManageHouseInfo;
  }

  @NonNull
  public static ActivityAddImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot false, root only supplies layout params for the new tree; with true, the
   * tree is also added to root.
   */
  @NonNull
  public static ActivityAddImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    return DataBindingUtil.<ActivityAddImageBinding>inflate(inflater, R.layout.activity_add_image, root, attachToRoot, bindingComponent);
  }

  @Nullable
  public static ActivityAddImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent, so the returned root is detached and gets no layout params from a
   * container.
   */
  @NonNull
  public static ActivityAddImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    return DataBindingUtil.<ActivityAddImageBinding>inflate(inflater, R.layout.activity_add_image, null, false, bindingComponent);
  }

  @NonNull
  public static ActivityAddImageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Wraps a tree already inflated from activity_add_image with the given component and casts the
   * result to this type.
   */
  @NonNull
  public static ActivityAddImageBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    return (ActivityAddImageBinding)bind(bindingComponent, view, R.layout.activity_add_image);
  }
}
