/*
 * Concrete binding for activity_house_owner_info. Static tables route the ten views into slots of
 * the array that mapBindings fills, and the private constructor casts each slot into the parent's
 * fields. A lock-guarded dirty-flag word tracks what the next pass must refresh. No expression of
 * this layout reads data, so invalidation, pending checks, the lifecycle owner and each binding
 * pass are forwarded to the included title binding, whose changes set bit 0x1.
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

public class ActivityHouseOwnerInfoBindingImpl extends ActivityHouseOwnerInfoBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Ten slots: 0 is the root syLayout, 1 a LinearLayout without an id mapping that is kept
        // privately, 2 the included title, and 3 to 9 the views found by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        // The title is included inside the view in slot 0 and is built from common_title_layout
        // into slot 2.
        sIncludes.setIncludes(0, 
            new String[] {"common_title_layout"},
            new int[] {2},
            new int[] {R.layout.common_title_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_address, 3);
        sViewsWithIds.put(R.id.iv_detail, 4);
        sViewsWithIds.put(R.id.ll_check_parent, 5);
        sViewsWithIds.put(R.id.tv_house_info, 6);
        sViewsWithIds.put(R.id.tv_owner_info, 7);
        sViewsWithIds.put(R.id.tv_company_info, 8);
        sViewsWithIds.put(R.id.fl_container, 9);
    }
    /**
     * Held only so the constructor can clear its tag; nothing else here reads it.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    private long mDirtyFlags = -1L;
    public ActivityHouseOwnerInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull  View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityHouseOwnerInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 registers one observed field, layoutTitle, as local field 0 in onFieldChange.
        super(bindingComponent, root, 1
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.ImageView) bindings[4]
            , (com.lk.databinding.CommonTitleLayoutBinding) bindings[2]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            );
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        // mapBindings located these two views by their binding tags; clearing the tags once
        // mapping is done leaves them free for other use.
        this.mboundView1.setTag(null);
        this.syLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting bit 0x2 alone forces a full refresh and drops any pending title bit,
                // which the full pass makes redundant.
                mDirtyFlags = 0x2L;
        }
        layoutTitle.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included title also counts, even when this binding's own flags are
        // zero.
        if (layoutTitle.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included title gets the same owner, so its own lifecycle-aware observers follow the
        // same lifecycle.
        layoutTitle.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLayoutTitle((com.lk.databinding.CommonTitleLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLayoutTitle(CommonTitleLayoutBinding LayoutTitle, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // Field id 0 of the title sets bit 0x1; other ids leave the flags
                        // unchanged and return false.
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
        synchronized(this) {
            // Snapshot and clear happen together under the lock, so a change during the view
            // update sets a new bit rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only the title's pending pass runs here; the snapshot's bits are never read.
        executeBindingsOn(layoutTitle);
    }
    /* flag mapping
        flag 0 (0x1L): layoutTitle
        flag 1 (0x2L): null
    flag mapping end*/
}
