/*
 * Exposes the views of the activity_work_prompt layout as typed final fields and offers static
 * factories that either inflate that layout or wrap an already inflated view. Every factory ends
 * in DataBindingUtil with R.layout.activity_work_prompt, and overloads without a component fill in
 * DataBindingUtil.getDefaultComponent(). A concrete subclass finds the views and hands them to the
 * protected constructor.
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
import android.widget.TextView;

import com.lk.R;

public abstract class ActivityWorkPromptBinding extends ViewDataBinding {
    @NonNull
    public final CommonTitleLayoutBinding layoutTitle;
    @NonNull
    public final LinearLayout syLayout;
    @NonNull
    public final TextView tvContent;
    /**
     * Subclasses must pass the views in this parameter order. The title include is registered with
     * setContainedBinding so that it is linked to this parent binding.
     */
    protected ActivityWorkPromptBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , CommonTitleLayoutBinding layoutTitle
        , LinearLayout syLayout
        , TextView tvContent
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.layoutTitle = layoutTitle;
        setContainedBinding(this.layoutTitle);
        this.syLayout = syLayout;
        this.tvContent = tvContent;
    }
    @NonNull
    public static ActivityWorkPromptBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityWorkPromptBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot true the inflated tree is added to root; with false, root only lends
        // layout params.
        return DataBindingUtil.<ActivityWorkPromptBinding>inflate(inflater, R.layout.activity_work_prompt, root, attachToRoot, bindingComponent);
    }
    @Nullable
    public static ActivityWorkPromptBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityWorkPromptBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates detached, with no parent and attachToRoot false.
        return DataBindingUtil.<ActivityWorkPromptBinding>inflate(inflater, R.layout.activity_work_prompt, null, false, bindingComponent);
    }
    @NonNull
    public static ActivityWorkPromptBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityWorkPromptBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Maps an already inflated activity_work_prompt tree to a binding; the cast relies on view
        // carrying that layout.
        return (ActivityWorkPromptBinding)bind(bindingComponent, view, R.layout.activity_work_prompt);
    }
}
