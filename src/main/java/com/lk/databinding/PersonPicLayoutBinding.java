/*
 * Offers typed inflate and bind entry points for person_pic_layout. The inflate overloads build
 * the view tree through DataBindingUtil. The bind overloads build a binding over a view already
 * inflated from the layout. Overloads that lack a DataBindingComponent pass
 * DataBindingUtil.getDefaultComponent() to the complete form. The downcast from ViewDataBinding
 * requires that the binding for this layout id extends this class.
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

import com.lk.R;

/**
 * Base binding for person_pic_layout, a layout with no views the code looks up.
 */
public abstract class PersonPicLayoutBinding extends ViewDataBinding {
  /**
   * localFieldCount sizes the observable-field tracking; PersonPicLayoutBindingImpl passes 0.
   */
  protected PersonPicLayoutBinding(DataBindingComponent bindingComponent, View root,
        int localFieldCount) {
    super(bindingComponent, root, localFieldCount);
  }

  @NonNull
  public static PersonPicLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Forwards with the default component.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static PersonPicLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable DataBindingComponent bindingComponent) {
    return (PersonPicLayoutBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.person_pic_layout, parent, attachToParent, bindingComponent);
  }
  @Nullable
  public static PersonPicLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static PersonPicLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // The root is created without a parent and is not attached, so the caller places it, and its
    // XML layout params are not applied against a parent here.
    return (PersonPicLayoutBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.person_pic_layout, null, false, bindingComponent);
  }
  @NonNull
  public static PersonPicLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static PersonPicLayoutBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Resolves the binding for R.layout.person_pic_layout and builds it over the view, which must
    // stem from that layout.
    return (PersonPicLayoutBinding)bind(bindingComponent, view, R.layout.person_pic_layout);
  }
}
