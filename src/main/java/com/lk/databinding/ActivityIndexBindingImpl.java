/*
 * Concrete binding for activity_index. mapBindings fills a six-slot array, and the constructor
 * casts it into the parent's fields plus a private root. executeBindings copies four strings into
 * the text views whenever bit 0x2 of the dirty flags is set. The strings come from static fields
 * of IndexViewModel, not from the stored view model, and after the constructor only invalidateAll
 * sets a bit. So the texts are written on the first pass the constructor schedules, and again only
 * after a later invalidateAll.
 */
package com.lk.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.lk.R;

import edition.lkapp.index.model.IndexViewModel;

public class ActivityIndexBindingImpl extends ActivityIndexBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts, and only the icon needs an id mapping; the root and the
        // four text views are found by their binding tags.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 5 holds the icon, slots 1 to 4 the text views and slot 0 the root.
        sViewsWithIds.put(R.id.iv_app_icon, 5);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    private long mDirtyFlags = -1L;
    public ActivityIndexBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull  View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityIndexBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // With 0 observed fields, onFieldChange has no cases, and field changes never dirty this
        // binding.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Once the slots are filled, the mapping tags are cleared on every view that an expression
        // binds.
        this.tvCzf.setTag(null);
        this.tvIndexTitle.setTag(null);
        this.tvSqry.setTag(null);
        this.tvYgdw.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-refresh bit that executeBindings tests; calling this again is
                // the way to push changed static texts to the views.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 2 is the only variable this binding accepts; any other id returns false, so callers
        // can tell the value was not taken.
        if (2 == variableId) {
            setViewModel((IndexViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable IndexViewModel ViewModel) {
        // Stores the reference only: no flag is set and no rebind is requested.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing happen in one locked step, so a concurrent invalidateAll sets a
            // fresh bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelCzfText = null;
        java.lang.String viewModelIndexTitle = null;
        java.lang.String viewModelSqryText = null;
        java.lang.String viewModelYgdwText = null;

        // Trace: the constructor's invalidateAll sets 0x2, the first pass copies the four texts
        // and the flags drop to 0. With the flags at 0, the strings stay null and the views are
        // left untouched.
        if ((dirtyFlags & 0x2L) != 0) {


            if ((dirtyFlags & 0x2L) != 0) {
                    // read viewModel.sqryText
                    viewModelSqryText = IndexViewModel.sqryText;
                    // read viewModel.indexTitle
                    viewModelIndexTitle = IndexViewModel.indexTitle;
                    // read viewModel.czfText
                    viewModelCzfText = IndexViewModel.czfText;
                    // read viewModel.ygdwText
                    viewModelYgdwText = IndexViewModel.ygdwText;
            }
        }
        if ((dirtyFlags & 0x2L) != 0) {

            // TextViewBindingAdapter.setText compares the value with the view's current text and
            // skips an unchanged one.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvCzf, viewModelCzfText);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvIndexTitle, viewModelIndexTitle);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvSqry, viewModelSqryText);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvYgdw, viewModelYgdwText);
        }
    }
}
