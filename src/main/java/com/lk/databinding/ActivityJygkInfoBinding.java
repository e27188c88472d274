/*
 * Typed view holder for activity_jygk_info. Eleven public final fields hold what a concrete
 * subclass takes from the inflated tree: the title binding, four progress bars, a scroll view,
 * text views and the syLayout container. The static inflate and bind overloads hand the layout
 * resource to DataBindingUtil and cast what it builds to this type. Overloads without a component
 * use the default one, so all paths end in DataBindingUtil.inflate or in the base class bind.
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
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lk.R;

public abstract class ActivityJygkInfoBinding extends ViewDataBinding {
  
  
  @NonNull
  public final CommonTitleLayoutBinding layoutTitle;

  @NonNull
  public final ProgressBar progressBar1;

  @NonNull
  public final ProgressBar progressBar2;

  @NonNull
  public final ProgressBar progressBar3;

  @NonNull
  public final ProgressBar progressBar4;

  @NonNull
  public final ScrollView srcollView;

  @NonNull
  public final TextView stnWsbYy;

  @NonNull
  public final TextView stnYsbYy;

  @NonNull
  public final LinearLayout syLayout;

  @NonNull
  public final TextView wsbYy;

  @NonNull
  public final TextView ysbYy;

  /**
   * Parameters follow alphabetical field order; the subclass must pass its slots in this sequence,
   * since swapping two same-typed views such as the progress bars would still compile.
   */
  protected ActivityJygkInfoBinding(DataBindingComponent bindingComponent, View root,
        int localFieldCount, CommonTitleLayoutBinding layoutTitle, ProgressBar progressBar1,
        ProgressBar progressBar2, ProgressBar progressBar3, ProgressBar progressBar4,
        ScrollView srcollView, TextView stnWsbYy, TextView stnYsbYy, LinearLayout syLayout,
        TextView wsbYy, TextView ysbYy) {
    super(bindingComponent, root, localFieldCount);
    this.layoutTitle = layoutTitle;
    // Makes the title binding a child of this one, so its rebind requests go through this binding.
    setContainedBinding(this.layoutTitle);
    this.progressBar1 = progressBar1;
    this.progressBar2 = progressBar2;
    this.progressBar3 = progressBar3;
    this.progressBar4 = progressBar4;
    this.srcollView = srcollView;
    this.stnWsbYy = stnWsbYy;
    this.stnYsbYy = stnYsbYy;
    this.syLayout = syLayout;
    this.wsbYy = wsbYy;
    this.ysbYy = ysbYy;
  }
  
  @NonNull
  public static ActivityJygkInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Same as passing DataBindingUtil.getDefaultComponent() yourself.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivityJygkInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable DataBindingComponent bindingComponent) {
    // With attachToParent true, the root is added to parent immediately; with false and a parent,
    // only the parent's layout params are applied.
    return (ActivityJygkInfoBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_jygk_info, parent, attachToParent, bindingComponent);
  }
  @Nullable
  public static ActivityJygkInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivityJygkInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // A null parent yields a detached root, so binding.getRoot() must be added to a tree before it
    // can show.
    return (ActivityJygkInfoBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_jygk_info, null, false, bindingComponent);
  }
  @NonNull
  public static ActivityJygkInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivityJygkInfoBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Wraps an already inflated activity_jygk_info root instead of inflating a new one.
    return (ActivityJygkInfoBinding)bind(bindingComponent, view, R.layout.activity_jygk_info);
  }
}
