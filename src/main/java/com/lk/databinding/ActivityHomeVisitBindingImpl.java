/*
 * Concrete binding for activity_home_visit. The static tables tell mapBindings where each view
 * lands in a four-slot array, and the private constructor hands those slots to the parent's
 * fields. A dirty-flag word, guarded by the instance lock, records what executeBindings has to
 * refresh. The layout binds no expressions of its own, so each pass only forwards work to the
 * included title binding, whose invalidation, pending state and lifecycle owner are all relayed
 * from here.
 */
package com.lk.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.lk.R;

public class ActivityHomeVisitBindingImpl extends ActivityHomeVisitBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Four slots: 0 is the root syLayout, 1 the included title, and 2 and 3 the views mapped
        // by id below.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        // The include sits inside the view in slot 0 and is stored in slot 1 as a
        // CommonTitleLayoutBinding built from common_title_layout.
        sIncludes.setIncludes(0, new String[]{"common_title_layout"},
                new int[]{1}, new int[]{R.layout.common_title_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_sc_container, 2);
        sViewsWithIds.put(R.id.tv_login, 3);
    }

    /**
     * Starts with every bit set, so a binding that has not yet run a pass still reports pending
     * work.
     */
    private long mDirtyFlags = -1L;

    public ActivityHomeVisitBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ActivityHomeVisitBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 registers one observed field, local field 0 in onFieldChange, which is
        // layoutTitle.
        super(bindingComponent, root, 1
                , (com.lk.databinding.CommonTitleLayoutBinding) bindings[1]
                , (android.widget.LinearLayout) bindings[2]
                , (android.widget.LinearLayout) bindings[0]
                , (android.widget.TextView) bindings[3]
        );
        // Clears the marker tag that mapBindings used to find the view, then setRootTag ties the
        // root back to this binding.
        this.syLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 stands for a full refresh; assigning instead of OR-ing drops the
            // title-change bit, which a full pass already covers.
            mDirtyFlags = 0x2L;
        }
        layoutTitle.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The included title may still owe its own pass even when this binding's flags are clear.
        if (layoutTitle.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        layoutTitle.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeLayoutTitle((com.lk.databinding.CommonTitleLayoutBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeLayoutTitle(CommonTitleLayoutBinding LayoutTitle, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    // Only field id 0 of the title sets bit 0x1; any other id changes nothing and
                    // returns false.
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are read and cleared in one locked step, so a change arriving while views
            // update sets a fresh bit and schedules another pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The only work is running the title binding's pending pass; the snapshot's bits are not
        // consulted.
        executeBindingsOn(layoutTitle);
    }
}
