/*
 * Declares typed handles for the activity_xqgk_info layout. These are one title include, three
 * blue section-title includes, eight two-sided form-body includes, the ScrollView srcollView and
 * the root LinearLayout syLayout. The static inflate and bind factories all route through
 * DataBindingUtil with R.layout.activity_xqgk_info, and they substitute the default component when
 * none is given. A concrete subclass finds the views and passes them to the protected constructor,
 * which registers each include as a contained binding.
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
import android.widget.ScrollView;

import com.lk.R;

public abstract class ActivityXqgkInfoBinding extends ViewDataBinding {
    /**
     * The 0, 1 and 2 suffixes on the blue titles follow screen order, as their slot indices 3, 8
     * and 11 in the subclass show.
     */
    @NonNull
    public final CommonFormBlueTitleLayoutBinding layoutBigTitle0;
    @NonNull
    public final CommonFormBlueTitleLayoutBinding layoutBigTitle1;
    @NonNull
    public final CommonFormBlueTitleLayoutBinding layoutBigTitle2;
    @NonNull
    public final CommonForm2sideBodyLayoutBinding layoutCompanyEmployees;
    @NonNull
    public final CommonForm2sideBodyLayoutBinding layoutHirePersonCount;
    @NonNull
    public final CommonForm2sideBodyLayoutBinding layoutInRentHouse;
    @NonNull
    public final CommonForm2sideBodyLayoutBinding layoutInflowCount;
    @NonNull
    public final CommonForm2sideBodyLayoutBinding layoutLocalCount;
    @NonNull
    public final CommonForm2sideBodyLayoutBinding layoutOutRentHouse;
    @NonNull
    public final CommonTitleLayoutBinding layoutTitle;
    @NonNull
    public final CommonForm2sideBodyLayoutBinding layoutTotalCompany;
    @NonNull
    public final CommonForm2sideBodyLayoutBinding layoutTotalHouse;
    @NonNull
    public final ScrollView srcollView;
    @NonNull
    public final LinearLayout syLayout;
    /**
     * Arguments must arrive in exactly this order. Many share the CommonForm2sideBodyLayoutBinding
     * type, so swapping two of them still compiles but binds the wrong rows.
     */
    protected ActivityXqgkInfoBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , CommonFormBlueTitleLayoutBinding layoutBigTitle0
        , CommonFormBlueTitleLayoutBinding layoutBigTitle1
        , CommonFormBlueTitleLayoutBinding layoutBigTitle2
        , CommonForm2sideBodyLayoutBinding layoutCompanyEmployees
        , CommonForm2sideBodyLayoutBinding layoutHirePersonCount
        , CommonForm2sideBodyLayoutBinding layoutInRentHouse
        , CommonForm2sideBodyLayoutBinding layoutInflowCount
        , CommonForm2sideBodyLayoutBinding layoutLocalCount
        , CommonForm2sideBodyLayoutBinding layoutOutRentHouse
        , CommonTitleLayoutBinding layoutTitle
        , CommonForm2sideBodyLayoutBinding layoutTotalCompany
        , CommonForm2sideBodyLayoutBinding layoutTotalHouse
        , ScrollView srcollView
        , LinearLayout syLayout
    ) {
        // Each of the twelve includes goes through setContainedBinding, which links it to this
        // parent. srcollView and syLayout are plain views and are only stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.layoutBigTitle0 = layoutBigTitle0;
        setContainedBinding(this.layoutBigTitle0);
        this.layoutBigTitle1 = layoutBigTitle1;
        setContainedBinding(this.layoutBigTitle1);
        this.layoutBigTitle2 = layoutBigTitle2;
        setContainedBinding(this.layoutBigTitle2);
        this.layoutCompanyEmployees = layoutCompanyEmployees;
        setContainedBinding(this.layoutCompanyEmployees);
        this.layoutHirePersonCount = layoutHirePersonCount;
        setContainedBinding(this.layoutHirePersonCount);
        this.layoutInRentHouse = layoutInRentHouse;
        setContainedBinding(this.layoutInRentHouse);
        this.layoutInflowCount = layoutInflowCount;
        setContainedBinding(this.layoutInflowCount);
        this.layoutLocalCount = layoutLocalCount;
        setContainedBinding(this.layoutLocalCount);
        this.layoutOutRentHouse = layoutOutRentHouse;
        setContainedBinding(this.layoutOutRentHouse);
        this.layoutTitle = layoutTitle;
        setContainedBinding(this.layoutTitle);
        this.layoutTotalCompany = layoutTotalCompany;
        setContainedBinding(this.layoutTotalCompany);
        this.layoutTotalHouse = layoutTotalHouse;
        setContainedBinding(this.layoutTotalHouse);
        this.srcollView = srcollView;
        this.syLayout = syLayout;
    }
    @NonNull
    public static ActivityXqgkInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Default-component form of the four-argument inflate below.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityXqgkInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot false the parent only lends layout params; with true the inflated tree
        // is added to root.
        return DataBindingUtil.<ActivityXqgkInfoBinding>inflate(inflater, R.layout.activity_xqgk_info, root, attachToRoot, bindingComponent);
    }
    @Nullable
    public static ActivityXqgkInfoBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so this delegates to the two-argument overload, which inflates
        // detached.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityXqgkInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Passes a null root and false, so the returned root view is not attached anywhere.
        return DataBindingUtil.<ActivityXqgkInfoBinding>inflate(inflater, R.layout.activity_xqgk_info, null, false, bindingComponent);
    }
    @NonNull
    public static ActivityXqgkInfoBinding bind(@NonNull View view) {
        // Default-component form of bind.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityXqgkInfoBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // view must be a tree inflated from activity_xqgk_info; the result of the base bind is
        // cast to this type.
        return (ActivityXqgkInfoBinding)bind(bindingComponent, view, R.layout.activity_xqgk_info);
    }
}
