/*
 * Binds the views of a layout whose root is a LinearLayout holding an included title layout, by
 * mapping 44 view slots once and passing them to the superclass constructor. The static tables
 * tell mapBindings which slot the include and each id-bearing view gets, and the private
 * constructor casts each slot to its field type. No variables or observable fields are bound, so
 * rebinding mostly forwards to the included title binding. invalidateAll, hasPendingBindings,
 * setLifecycleOwner and executeBindings each handle this object's own dirty flag and then delegate
 * to that title binding.
 */
package com.lk.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class YbssGlInfoBindingImpl extends YbssGlInfoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The 44 must match the count given to mapBindings in the public constructor: slot 0 is
        // the root, slot 1 the included title and slots 2 to 43 the views mapped below.
        sIncludes = new ViewDataBinding.IncludedLayouts(44);
        // Registers the include under the root in slot 0, so mapBindings places its binding in
        // slot 1.
        sIncludes.setIncludes(0, 
            new String[] {"common_title_layout"},
            new int[] {1},
            new int[] {com.lk.R.layout.common_title_layout});
        // Maps each view id to its slot index; a view whose id is not listed here is not stored in
        // the bindings array.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.lk.R.id.srcollView, 2);
        sViewsWithIds.put(com.lk.R.id.dzxz_view, 3);
        sViewsWithIds.put(com.lk.R.id.jrxsLayout, 4);
        sViewsWithIds.put(com.lk.R.id.dzxz_view1, 5);
        sViewsWithIds.put(com.lk.R.id.fwxxView, 6);
        sViewsWithIds.put(com.lk.R.id.fwxxsjImage, 7);
        sViewsWithIds.put(com.lk.R.id.fwxxlxView, 8);
        sViewsWithIds.put(com.lk.R.id.ryxxdjView, 9);
        sViewsWithIds.put(com.lk.R.id.ryxxsjImage, 10);
        sViewsWithIds.put(com.lk.R.id.ryxxlxView, 11);
        sViewsWithIds.put(com.lk.R.id.dwxxView, 12);
        sViewsWithIds.put(com.lk.R.id.dwxxsjImage, 13);
        sViewsWithIds.put(com.lk.R.id.dwxxlxView, 14);
        sViewsWithIds.put(com.lk.R.id.fwxxLayout, 15);
        sViewsWithIds.put(com.lk.R.id.fwzpImageView, 16);
        sViewsWithIds.put(com.lk.R.id.fwhcBtn, 17);
        sViewsWithIds.put(com.lk.R.id.fwglBtn, 18);
        sViewsWithIds.put(com.lk.R.id.dwxxLayout, 19);
        sViewsWithIds.put(com.lk.R.id.dwzpImageView, 20);
        sViewsWithIds.put(com.lk.R.id.dwhcBtn, 21);
        sViewsWithIds.put(com.lk.R.id.dwglBtn, 22);
        sViewsWithIds.put(com.lk.R.id.fwwzxxLayout, 23);
        sViewsWithIds.put(com.lk.R.id.fwwzxxview, 24);
        sViewsWithIds.put(com.lk.R.id.dwwzxxLayout, 25);
        sViewsWithIds.put(com.lk.R.id.dwcyryBtn, 26);
        sViewsWithIds.put(com.lk.R.id.dwwzxxview, 27);
        sViewsWithIds.put(com.lk.R.id.ryxxLayout, 28);
        sViewsWithIds.put(com.lk.R.id.progressBar1, 29);
        sViewsWithIds.put(com.lk.R.id.jzckView, 30);
        sViewsWithIds.put(com.lk.R.id.ckglBtn, 31);
        sViewsWithIds.put(com.lk.R.id.xxwhBtn, 32);
        sViewsWithIds.put(com.lk.R.id.progressBar2, 33);
        sViewsWithIds.put(com.lk.R.id.jzlkView, 34);
        sViewsWithIds.put(com.lk.R.id.lkglBtn, 35);
        sViewsWithIds.put(com.lk.R.id.xxwhBtn1, 36);
        sViewsWithIds.put(com.lk.R.id.progressBar3, 37);
        sViewsWithIds.put(com.lk.R.id.jzjwView, 38);
        sViewsWithIds.put(com.lk.R.id.jwglBtn, 39);
        sViewsWithIds.put(com.lk.R.id.fwxxdjLayout, 40);
        sViewsWithIds.put(com.lk.R.id.fwxxdjBtn, 41);
        sViewsWithIds.put(com.lk.R.id.dwxxdjLayout, 42);
        sViewsWithIds.put(com.lk.R.id.dwxxdjBtn, 43);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView01;
    @Nullable
    private final com.lk.databinding.CommonTitleLayoutBinding mboundView0;

    public YbssGlInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and returns the filled 44-slot array that the private
        // constructor consumes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 44, sIncludes, sViewsWithIds));
    }
    private YbssGlInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable local fields, of which there are none; the casts are
        // positional, so adding, removing or reordering a view means keeping this list aligned
        // with the superclass constructor's parameters.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[31]
            , (android.widget.Button) bindings[26]
            , (android.widget.Button) bindings[22]
            , (android.widget.Button) bindings[21]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.TextView) bindings[27]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.TextView) bindings[12]
            , (android.widget.Button) bindings[43]
            , (android.widget.LinearLayout) bindings[42]
            , (android.widget.TextView) bindings[14]
            , (android.widget.ImageView) bindings[13]
            , (com.lk.util.ZQImageViewRoundOval) bindings[20]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.Button) bindings[18]
            , (android.widget.Button) bindings[17]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.TextView) bindings[6]
            , (android.widget.Button) bindings[41]
            , (android.widget.LinearLayout) bindings[40]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[7]
            , (com.lk.util.ZQImageViewRoundOval) bindings[16]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.Button) bindings[39]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[34]
            , (android.widget.Button) bindings[35]
            , (android.widget.ProgressBar) bindings[29]
            , (android.widget.ProgressBar) bindings[33]
            , (android.widget.ProgressBar) bindings[37]
            , (android.widget.LinearLayout) bindings[28]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ScrollView) bindings[2]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[36]
            );
        // Slot 1 holds the included title binding rather than a view; setContainedBinding links it
        // so this binding can drive its rebinds.
        this.mboundView0 = (com.lk.databinding.CommonTitleLayoutBinding) bindings[1];
        setContainedBinding(this.mboundView0);
        this.mboundView01 = (android.widget.LinearLayout) bindings[0];
        this.mboundView01.setTag(null);
        // Stores this binding on root so it can later be found from the view.
        setRootTag(root);
        // Marks the binding dirty so the first pass runs executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Bit 0 is the only flag this binding uses; the lock guards mDirtyFlags because it may be
        // written on a different thread from the one running executeBindings.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // The included title is invalidated as well, so a full rebind reaches it.
        mboundView0.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Either this binding's own flag or pending work in the title binding is enough to report
        // true.
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passed on so the included title observes the same lifecycle owner.
        mboundView0.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing and reports true for any variable id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields there is nothing to react to, so every change is ignored.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the flags in one locked step, so a flag set while bindings run is kept
        // for the next pass; the copied value is not used further because there are no expressions
        // to evaluate.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs the included title's pending bindings as part of this pass.
        executeBindingsOn(mboundView0);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
