/*
 * Concrete binding for activity_house_info that resolves views into an eight-slot array and keeps
 * the included title binding in step. Slot 0 is the root, slot 1 is the title include, and slots 2
 * to 7 are the views with ids. mDirtyFlags, guarded by synchronizing on this, collects
 * invalidations and whole-object title changes. executeBindings clears the flags and then runs the
 * title binding's own pending work. invalidateAll, hasPendingBindings and setLifecycleOwner each
 * also reach the title binding.
 */
package com.teltelio.asemlinemanage.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.teltelio.asemlinemanage.BR;
import com.teltelio.asemlinemanage.R;

public class ActivityHouseInfoBindingImpl extends ActivityHouseInfoBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Eight slots match the count passed to mapBindings; include index 0 hangs the title
        // layout directly off the root, and its binding fills slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0, 
            new String[] {"common_title_layout_se"},
            new int[] {1},
            new int[] {R.layout.common_title_layout_se});
        // Gives each view id its slot, so fl_container is read from slot 6 in the constructor
        // below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_check_parent, 2);
        sViewsWithIds.put(R.id.tv_basic_info, 3);
        sViewsWithIds.put(R.id.tv_person_info, 4);
        sViewsWithIds.put(R.id.tv_house_image, 5);
        sViewsWithIds.put(R.id.fl_container, 6);
        sViewsWithIds.put(R.id.tv_manage_house_info, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityHouseInfoBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array from mapBindings is passed to the private constructor because the super call
        // needs the views first.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityHouseInfoBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the observed-field count and matches the single case in onFieldChange; the
        // argument order follows the super constructor, not the slot order.
        super(bindingComponent, root, 1
            , (android.widget.FrameLayout) bindings[6]
            , (com.teltelio.asemlinemanage.databinding.CommonTitleLayoutSeBinding) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (com.teltelio.baselibs.ui.UnderLineTextView) bindings[3]
            , (com.teltelio.baselibs.ui.UnderLineTextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (com.teltelio.baselibs.ui.UnderLineTextView) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's layout tag before setRootTag stores this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets every dirty bit so that the first scheduled pass binds.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x2 overwrites any earlier bits; the title binding is invalidated
                // separately just below.
                mDirtyFlags = 0x2L;
        }
        layoutTitle.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true if either this binding or the nested title binding has work waiting.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (layoutTitle.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable android.arch.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Gives the title layout the same lifecycle owner, so its observers start and stop
        // together with this binding's.
        layoutTitle.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only field id 0, the title binding, is watched; other ids never mark this binding dirty.
        switch (localFieldId) {
            case 0 :
                return onChangeLayoutTitle((com.teltelio.asemlinemanage.databinding.CommonTitleLayoutSeBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLayoutTitle(com.teltelio.asemlinemanage.databinding.CommonTitleLayoutSeBinding LayoutTitle, int fieldId) {
        // Only BR._all sets bit 0x1; a change to one property returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Swaps the flags to zero under the lock so that concurrent changes land in the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
        executeBindingsOn(layoutTitle);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): layoutTitle
        flag 1 (0x2L): null
    flag mapping end*/
}
