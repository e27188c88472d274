/*
 * Gives typed access to the activity_findnew layout through two final fields: a ProgressView and
 * an update TextView. The inflate overloads build the tree and the binding together, and bind
 * wraps a tree that is already inflated. Overloads that take no DataBindingComponent pass
 * DataBindingUtil's default component on. A subclass fills the fields through the protected
 * constructor.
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
import android.widget.TextView;

import com.teltelio.asemlinemanage.R;
import com.teltelio.baselibs.ui.ProgressView;

public abstract class ActivityFindnewBinding extends ViewDataBinding {
  @NonNull
  public final ProgressView progressView;

  @NonNull
  public final TextView tvUpdate;

  /**
   * The concrete subclass passes 0 for _localFieldCount because this layout observes nothing.
   */
  protected ActivityFindnewBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ProgressView progressView, TextView tvUpdate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressView = progressView;
    this.tvUpdate = tvUpdate;
  }

  @NonNull
  public static ActivityFindnewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot true, the new tree is added to root; with false, root only supplies layout
   * params.
   */
  @NonNull
  public static ActivityFindnewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    return DataBindingUtil.<ActivityFindnewBinding>inflate(inflater, R.layout.activity_findnew, root, attachToRoot, bindingComponent);
  }

  @Nullable
  public static ActivityFindnewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityFindnewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent, so the returned root is detached.
    return DataBindingUtil.<ActivityFindnewBinding>inflate(inflater, R.layout.activity_findnew, null, false, bindingComponent);
  }

  @NonNull
  public static ActivityFindnewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Works on a view already inflated from activity_findnew and casts the shared result to this
   * type.
   */
  @NonNull
  public static ActivityFindnewBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    return (ActivityFindnewBinding)bind(bindingComponent, view, R.layout.activity_findnew);
  }
}
