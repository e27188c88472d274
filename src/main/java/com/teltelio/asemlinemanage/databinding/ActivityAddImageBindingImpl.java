/*
 * Concrete binding for activity_add_image that resolves its views once and keeps the nested title
 * binding in step with itself. Two static tables tell mapBindings which array slot each view
 * fills: slot 0 is the root, slot 1 is the included title layout, and slots 2 to 9 are the views
 * with ids. The only mutable state is mDirtyFlags, a bit set guarded by synchronizing on this.
 * invalidateAll and changes reported by the title binding set bits, hasPendingBindings reads them,
 * and executeBindings clears them before running the title binding's pending work. Invalidation,
 * pending checks and the lifecycle owner are all passed down to the title binding.
 */
package com.teltelio.asemlinemanage.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.teltelio.asemlinemanage.BR;
import com.teltelio.asemlinemanage.R;

public class ActivityAddImageBindingImpl extends ActivityAddImageBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The ten slots match the count given to mapBindings; include index 0 places the title
        // layout directly under the root, and its binding fills slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(0, 
            new String[] {"common_title_layout_se"},
            new int[] {1},
            new int[] {R.layout.common_title_layout_se});
        // Maps each view id to its slot in the bindings array; the root and the include are placed
        // by the other table.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_scroll, 2);
        sViewsWithIds.put(R.id.ll_content, 3);
        sViewsWithIds.put(R.id.rl_reminder, 4);
        sViewsWithIds.put(R.id.ll_lay, 5);
        sViewsWithIds.put(R.id.tv_latlng, 6);
        sViewsWithIds.put(R.id.iv_refresh, 7);
        sViewsWithIds.put(R.id.ll_sc_container, 8);
        sViewsWithIds.put(R.id.tv_manage_house_info, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityAddImageBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree once and returns the ten-slot array, which goes straight to
        // the private constructor because the super call must come first.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityAddImageBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed fields and matches field id 0 in onFieldChange; each slot
        // is cast to the type the tables assign, so slot 7 becomes the iv_refresh ImageView.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ScrollView) bindings[2]
            , (com.teltelio.asemlinemanage.databinding.CommonTitleLayoutSeBinding) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[9]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag that mapBindings used to locate the root; setRootTag then stores this
        // binding on root so that it can be looked up from the view later.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks everything dirty so that the first scheduled pass applies bindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR: 0x2 stands for a full rebind and replaces any
                // earlier bits. The title bit 0x1 is not needed because the title binding is
                // invalidated directly below.
                mDirtyFlags = 0x2L;
        }
        layoutTitle.invalidateAll();
        // Schedules a later binding pass instead of running executeBindings immediately.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Checks its own flags under the lock first and then asks the title binding, so true
            // means either layer still has work.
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
        // Passes the same owner down so that observers in the title layout follow the same
        // lifecycle.
        layoutTitle.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field id 0, the title binding, is the only one observed; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeLayoutTitle((com.teltelio.asemlinemanage.databinding.CommonTitleLayoutSeBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLayoutTitle(com.teltelio.asemlinemanage.databinding.CommonTitleLayoutSeBinding LayoutTitle, int fieldId) {
        // Only a whole-object change (BR._all) sets the title bit. A change to one property
        // returns false and leaves the flags as they are.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * This layout binds no expressions of its own, so a pass resets the flags and then runs the
     * title binding's pending bindings.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the flags in one locked step, so a change that arrives during this pass
        // sets bits for the next pass instead of being lost.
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
