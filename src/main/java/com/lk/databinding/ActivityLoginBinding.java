/*
 * Declares the login form's views and a bindable LoginViewModel variable for activity_login, with
 * static factories that inflate or bind that layout. Views are assigned once by a subclass
 * constructor; the variable is read through getLoginViewModel and set only through the abstract
 * setLoginViewModel, which a concrete subclass must implement. Overloads lacking a
 * DataBindingComponent pass DataBindingUtil's default one on, and each factory casts the result to
 * this type.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lk.R;
import edition.lkapp.common.model.LoginViewModel;

/**
 * Base binding for activity_login. It carries a LoginViewModel variable and the login form's
 * views.
 */
public abstract class ActivityLoginBinding extends ViewDataBinding {
  @Bindable
  protected LoginViewModel mLoginViewModel;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etUserName;

  @NonNull
  public final ImageView ivAppIcon;

  @NonNull
  public final LinearLayout llEditLay;

  @NonNull
  public final TextView tvForgetPassword;

  @NonNull
  public final TextView tvHelp;

  @NonNull
  public final TextView tvLoginTitle;

  protected ActivityLoginBinding(DataBindingComponent bindingComponent, View root,
        int localFieldCount, EditText etPassword, EditText etUserName, ImageView ivAppIcon,
        LinearLayout llEditLay, TextView tvForgetPassword, TextView tvHelp, TextView tvLoginTitle) {
    super(bindingComponent, root, localFieldCount);
    this.etPassword = etPassword;
    this.etUserName = etUserName;
    this.ivAppIcon = ivAppIcon;
    this.llEditLay = llEditLay;
    this.tvForgetPassword = tvForgetPassword;
    this.tvHelp = tvHelp;
    this.tvLoginTitle = tvLoginTitle;
  }

  public abstract void setLoginViewModel(@Nullable LoginViewModel loginViewModel);

  /**
   * Returns the field as it stands, with no rebind triggered.
   */
  @Nullable
  public LoginViewModel getLoginViewModel() {
    return mLoginViewModel;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable DataBindingComponent bindingComponent) {
    // With attachToParent true the root is also added to parent; with false, parent is used only
    // for layout params.
    return (ActivityLoginBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_login, parent, attachToParent, bindingComponent);
  }
  @Nullable
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // The root is returned detached, with no layout params from a parent.
    return (ActivityLoginBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_login, null, false, bindingComponent);
  }
  @NonNull
  public static ActivityLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivityLoginBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The view must come from activity_login for the cast to hold.
    return (ActivityLoginBinding)bind(bindingComponent, view, R.layout.activity_login);
  }
}
