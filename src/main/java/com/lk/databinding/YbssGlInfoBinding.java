/*
 * Exposes the views of ybss_gl_info as public final fields and creates bindings for that layout. A
 * subclass passes in the views it has already mapped, and the constructor stores each one, so the
 * fields never change afterwards. The inflate overloads create the view tree through
 * DataBindingUtil, and the bind overloads wrap a view that already exists. Overloads without a
 * DataBindingComponent fill in the default one. Results are cast from ViewDataBinding, so the
 * binding registered for R.layout.ybss_gl_info must extend this class.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lk.R;
import com.lk.util.ZQImageViewRoundOval;

/**
 * Base binding for ybss_gl_info: the house, unit and person sections of the address, with their
 * photos, buttons and progress bars.
 */
public abstract class YbssGlInfoBinding extends ViewDataBinding {
  @NonNull
  public final Button ckglBtn;

  @NonNull
  public final Button dwcyryBtn;

  @NonNull
  public final Button dwglBtn;

  @NonNull
  public final Button dwhcBtn;

  @NonNull
  public final LinearLayout dwwzxxLayout;

  @NonNull
  public final TextView dwwzxxview;

  @NonNull
  public final LinearLayout dwxxLayout;

  @NonNull
  public final TextView dwxxView;

  @NonNull
  public final Button dwxxdjBtn;

  @NonNull
  public final LinearLayout dwxxdjLayout;

  @NonNull
  public final TextView dwxxlxView;

  @NonNull
  public final ImageView dwxxsjImage;

  /**
   * Typed as ZQImageViewRoundOval, so callers can use that class's own methods without a cast.
   */
  @NonNull
  public final ZQImageViewRoundOval dwzpImageView;

  @NonNull
  public final TextView dzxzView;

  /**
   * A second TextView apart from dzxzView, so each one must be set on its own.
   */
  @NonNull
  public final TextView dzxzView1;

  @NonNull
  public final Button fwglBtn;

  @NonNull
  public final Button fwhcBtn;

  @NonNull
  public final LinearLayout fwwzxxLayout;

  @NonNull
  public final TextView fwwzxxview;

  @NonNull
  public final LinearLayout fwxxLayout;

  @NonNull
  public final TextView fwxxView;

  @NonNull
  public final Button fwxxdjBtn;

  @NonNull
  public final LinearLayout fwxxdjLayout;

  @NonNull
  public final TextView fwxxlxView;

  @NonNull
  public final ImageView fwxxsjImage;

  /**
   * Uses the same custom type as dwzpImageView.
   */
  @NonNull
  public final ZQImageViewRoundOval fwzpImageView;

  @NonNull
  public final LinearLayout jrxsLayout;

  @NonNull
  public final Button jwglBtn;

  @NonNull
  public final TextView jzckView;

  @NonNull
  public final TextView jzjwView;

  @NonNull
  public final TextView jzlkView;

  @NonNull
  public final Button lkglBtn;

  /**
   * progressBar1 to progressBar3 differ only by number, and the layout decides where each one
   * sits. Each bar must be shown or hidden on its own.
   */
  @NonNull
  public final ProgressBar progressBar1;

  @NonNull
  public final ProgressBar progressBar2;

  @NonNull
  public final ProgressBar progressBar3;

  @NonNull
  public final LinearLayout ryxxLayout;

  @NonNull
  public final TextView ryxxdjView;

  @NonNull
  public final TextView ryxxlxView;

  @NonNull
  public final ImageView ryxxsjImage;

  /**
   * A ScrollView, exposed so callers can scroll the form from code, for example with scrollTo.
   */
  @NonNull
  public final ScrollView srcollView;

  /**
   * Declared as a TextView, not a Button, so only TextView methods are available without a cast.
   * The same holds for xxwhBtn1.
   */
  @NonNull
  public final TextView xxwhBtn;

  @NonNull
  public final TextView xxwhBtn1;

  /**
   * The parameters follow the field declaration order, which is the ASCII order of the names. A
   * subclass that swaps two arguments of the same type, such as two TextViews or two Buttons,
   * still compiles but stores the wrong view in each field.
   */
  protected YbssGlInfoBinding(DataBindingComponent bindingComponent, View root,
        int localFieldCount, Button ckglBtn, Button dwcyryBtn, Button dwglBtn, Button dwhcBtn,
        LinearLayout dwwzxxLayout, TextView dwwzxxview, LinearLayout dwxxLayout, TextView dwxxView,
        Button dwxxdjBtn, LinearLayout dwxxdjLayout, TextView dwxxlxView, ImageView dwxxsjImage,
        ZQImageViewRoundOval dwzpImageView, TextView dzxzView, TextView dzxzView1, Button fwglBtn,
        Button fwhcBtn, LinearLayout fwwzxxLayout, TextView fwwzxxview, LinearLayout fwxxLayout,
        TextView fwxxView, Button fwxxdjBtn, LinearLayout fwxxdjLayout, TextView fwxxlxView,
        ImageView fwxxsjImage, ZQImageViewRoundOval fwzpImageView, LinearLayout jrxsLayout,
        Button jwglBtn, TextView jzckView, TextView jzjwView, TextView jzlkView, Button lkglBtn,
        ProgressBar progressBar1, ProgressBar progressBar2, ProgressBar progressBar3,
        LinearLayout ryxxLayout, TextView ryxxdjView, TextView ryxxlxView, ImageView ryxxsjImage,
        ScrollView srcollView, TextView xxwhBtn, TextView xxwhBtn1) {
    // localFieldCount is forwarded unchanged and sizes ViewDataBinding's tracking of observed
    // fields.
    super(bindingComponent, root, localFieldCount);
    this.ckglBtn = ckglBtn;
    this.dwcyryBtn = dwcyryBtn;
    this.dwglBtn = dwglBtn;
    this.dwhcBtn = dwhcBtn;
    this.dwwzxxLayout = dwwzxxLayout;
    this.dwwzxxview = dwwzxxview;
    this.dwxxLayout = dwxxLayout;
    this.dwxxView = dwxxView;
    this.dwxxdjBtn = dwxxdjBtn;
    this.dwxxdjLayout = dwxxdjLayout;
    this.dwxxlxView = dwxxlxView;
    this.dwxxsjImage = dwxxsjImage;
    this.dwzpImageView = dwzpImageView;
    this.dzxzView = dzxzView;
    this.dzxzView1 = dzxzView1;
    this.fwglBtn = fwglBtn;
    this.fwhcBtn = fwhcBtn;
    this.fwwzxxLayout = fwwzxxLayout;
    this.fwwzxxview = fwwzxxview;
    this.fwxxLayout = fwxxLayout;
    this.fwxxView = fwxxView;
    this.fwxxdjBtn = fwxxdjBtn;
    this.fwxxdjLayout = fwxxdjLayout;
    this.fwxxlxView = fwxxlxView;
    this.fwxxsjImage = fwxxsjImage;
    this.fwzpImageView = fwzpImageView;
    this.jrxsLayout = jrxsLayout;
    this.jwglBtn = jwglBtn;
    this.jzckView = jzckView;
    this.jzjwView = jzjwView;
    this.jzlkView = jzlkView;
    this.lkglBtn = lkglBtn;
    this.progressBar1 = progressBar1;
    this.progressBar2 = progressBar2;
    this.progressBar3 = progressBar3;
    this.ryxxLayout = ryxxLayout;
    this.ryxxdjView = ryxxdjView;
    this.ryxxlxView = ryxxlxView;
    this.ryxxsjImage = ryxxsjImage;
    this.srcollView = srcollView;
    this.xxwhBtn = xxwhBtn;
    this.xxwhBtn1 = xxwhBtn1;
  }

  @NonNull
  public static YbssGlInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Adds DataBindingUtil.getDefaultComponent() and delegates to the four-argument form.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static YbssGlInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable DataBindingComponent bindingComponent) {
    // Passing a parent with attachToParent false lets XML layout params resolve against it without
    // adding the root to it.
    return (YbssGlInfoBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.ybss_gl_info, parent, attachToParent, bindingComponent);
  }
  @Nullable
  public static YbssGlInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static YbssGlInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // With a null parent and no attach, the root comes back detached, and its XML layout params
    // have no parent to resolve against.
    return (YbssGlInfoBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.ybss_gl_info, null, false, bindingComponent);
  }
  @NonNull
  public static YbssGlInfoBinding bind(@NonNull View view) {
    // Forwards to the two-argument form with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static YbssGlInfoBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Builds the binding registered for R.layout.ybss_gl_info over an existing view inflated from
    // that layout.
    return (YbssGlInfoBinding)bind(bindingComponent, view, R.layout.ybss_gl_info);
  }
}
