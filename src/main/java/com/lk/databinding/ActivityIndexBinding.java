/*
 * Typed view holder for activity_index. It exposes the icon and four text views that a concrete
 * subclass pulls from the inflated tree, and it holds the IndexViewModel variable the layout
 * refers to. The inflate and bind factories pass the layout resource to DataBindingUtil and cast
 * the result. What storing the view model does is left to the subclass's setViewModel.
 */
package com.lk.databinding;

import android.databinding.Bindable;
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

import edition.lkapp.index.model.IndexViewModel;

public abstract class ActivityIndexBinding extends ViewDataBinding {
  
  /**
   * Marks the layout variable. It stays null until setViewModel, or setVariable with its id,
   * stores one, and it is protected so the subclass writes it directly.
   */
  @Bindable
    protected IndexViewModel mViewModel;
  

  @NonNull
  public final ImageView ivAppIcon;

  @NonNull
  public final TextView tvCzf;

  @NonNull
  public final TextView tvIndexTitle;

  @NonNull
  public final TextView tvSqry;

  @NonNull
  public final TextView tvYgdw;

  /**
   * The subclass for this layout passes 0 for localFieldCount, because it observes no fields.
   */
  protected ActivityIndexBinding(DataBindingComponent bindingComponent, View root,
        int localFieldCount, ImageView ivAppIcon, TextView tvCzf, TextView tvIndexTitle,
        TextView tvSqry, TextView tvYgdw) {
    super(bindingComponent, root, localFieldCount);
    this.ivAppIcon = ivAppIcon;
    this.tvCzf = tvCzf;
    this.tvIndexTitle = tvIndexTitle;
    this.tvSqry = tvSqry;
    this.tvYgdw = tvYgdw;
  }
  /**
   * Implemented by the subclass; it is reached either directly or through setVariable with the
   * variable's id.
   */
  public abstract void setViewModel(@Nullable IndexViewModel viewModel);

    @Nullable
    public IndexViewModel getViewModel() {
        // Returns only what was last stored, and null before any set.
        return mViewModel;
    }

  @NonNull
  public static ActivityIndexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Falls back to the default DataBindingComponent; all the inflate overloads end in one of the
    // two DataBindingUtil calls.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivityIndexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable DataBindingComponent bindingComponent) {
    return (ActivityIndexBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_index, parent, attachToParent, bindingComponent);
  }
  @Nullable
  public static ActivityIndexBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivityIndexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // A null parent with false gives a detached root without parent layout params.
    return (ActivityIndexBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_index, null, false, bindingComponent);
  }
  @NonNull
  public static ActivityIndexBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivityIndexBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Binds an existing activity_index root instead of inflating a new one.
    return (ActivityIndexBinding)bind(bindingComponent, view, R.layout.activity_index);
  }
}
