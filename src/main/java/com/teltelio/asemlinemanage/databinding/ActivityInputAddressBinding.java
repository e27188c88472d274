/*
 * Gives typed access to the activity_input_address layout through an EditText, two ImageViews, a
 * TextView and the nested title binding. The inflate overloads create the view tree and the
 * binding together, and bind attaches to a tree that already exists. Overloads without a
 * DataBindingComponent delegate with DataBindingUtil's default component. Subclasses set the final
 * fields through the protected constructor.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltelio.asemlinemanage.R;

public abstract class ActivityInputAddressBinding extends ViewDataBinding {
  @NonNull
  public final EditText etUserName;

  @NonNull
  public final ImageView ivAppIcon;

  @NonNull
  public final ImageView ivClear;

  /**
   * This field holds the binding of the included title layout, so its views are reached through
   * it.
   */
  @NonNull
  public final CommonTitleLayoutSeBinding layoutTitle;

  @NonNull
  public final TextView tvLogin;

  /**
   * _localFieldCount is the number of observable fields that the base class tracks for the
   * subclass.
   */
  protected ActivityInputAddressBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, EditText etUserName, ImageView ivAppIcon, ImageView ivClear,
      CommonTitleLayoutSeBinding layoutTitle, TextView tvLogin) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etUserName = etUserName;
    this.ivAppIcon = ivAppIcon;
    this.ivClear = ivClear;
    this.layoutTitle = layoutTitle;
    // Marks the title binding as contained in this one, so its rebinds run through this binding.
    setContainedBinding(this.layoutTitle);
    this.tvLogin = tvLogin;
  }

  @NonNull
  public static ActivityInputAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot false, root only supplies layout params; with true, the tree is added to
   * root.
   */
  @NonNull
  public static ActivityInputAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    return DataBindingUtil.<ActivityInputAddressBinding>inflate(inflater, R.layout.activity_input_address, root, attachToRoot, bindingComponent);
  }

  @Nullable
  public static ActivityInputAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates without a parent, so the returned root is detached.
   */
  @NonNull
  public static ActivityInputAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    return DataBindingUtil.<ActivityInputAddressBinding>inflate(inflater, R.layout.activity_input_address, null, false, bindingComponent);
  }

  @NonNull
  public static ActivityInputAddressBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Wraps a view already inflated from activity_input_address and casts the shared result to this
   * type.
   */
  @NonNull
  public static ActivityInputAddressBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    return (ActivityInputAddressBinding)bind(bindingComponent, view, R.layout.activity_input_address);
  }
}
