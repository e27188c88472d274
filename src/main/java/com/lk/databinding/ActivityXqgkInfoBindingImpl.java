/*
 * Concrete binding for activity_xqgk_info that wires twelve included layouts and three plain
 * views, and binds no expressions of its own. Static tables let mapBindings fill a fifteen-slot
 * array, and the constructor casts those slots into the base fields by layout position. Each
 * include is an observed local field with its own bit in mDirtyFlags. invalidateAll,
 * hasPendingBindings, setLifecycleOwner and executeBindings each walk the same twelve children in
 * screen order, so the parent acts mainly as a fan-out over its includes.
 */
package com.lk.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.lk.R;

public class ActivityXqgkInfoBindingImpl extends ActivityXqgkInfoBinding  {

    /**
     * For each parent slot, lists its includes; mapBindings reads this to create each child
     * binding in its slot.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views located by id, each paired with its slot index.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are fifteen slots: 0 is the root syLayout, 1 is the inner LinearLayout
        // mboundView1, 2 is the title include, 3 to 13 are the form includes and 14 is srcollView.
        sIncludes = new ViewDataBinding.IncludedLayouts(15);
        // The title include hangs directly off the root in slot 0.
        sIncludes.setIncludes(0, 
            new String[] {"common_title_layout"},
            new int[] {2},
            new int[] {R.layout.common_title_layout});
        // The eleven form includes all sit inside slot 1, in screen order. Blue titles are at 3, 8
        // and 11, each followed by body rows: 3 precedes rows 4 to 7, 8 precedes 9 and 10, and 11
        // precedes 12 and 13.
        sIncludes.setIncludes(1, 
            new String[] {"common_form_blue_title_layout", "common_form_2side_body_layout", "common_form_2side_body_layout", "common_form_2side_body_layout", "common_form_2side_body_layout", "common_form_blue_title_layout", "common_form_2side_body_layout", "common_form_2side_body_layout", "common_form_blue_title_layout", "common_form_2side_body_layout", "common_form_2side_body_layout"},
            new int[] {3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13},
            new int[] {com.lk.R.layout.common_form_blue_title_layout, com.lk.R.layout.common_form_2side_body_layout, com.lk.R.layout.common_form_2side_body_layout, com.lk.R.layout.common_form_2side_body_layout, com.lk.R.layout.common_form_2side_body_layout, com.lk.R.layout.common_form_blue_title_layout, com.lk.R.layout.common_form_2side_body_layout, com.lk.R.layout.common_form_2side_body_layout, com.lk.R.layout.common_form_blue_title_layout, com.lk.R.layout.common_form_2side_body_layout, com.lk.R.layout.common_form_2side_body_layout});
        sViewsWithIds = new SparseIntArray();
        // srcollView is located through its id and stored in slot 14.
        sViewsWithIds.put(R.id.srcollView, 14);
    }
    /**
     * Inner container from slot 1 that holds the form rows; the base class has no public field for
     * it.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public ActivityXqgkInfoBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root's tree and returns the 15 slots that the private constructor
        // unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ActivityXqgkInfoBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 12 is the count of observed local fields, matching flags 0 through 11. Slots are
        // assigned to fields by layout position, not by parameter order. For example,
        // layoutTotalHouse gets slot 4, the first body row after layoutBigTitle0 at slot 3.
        super(bindingComponent, root, 12
            , (com.lk.databinding.CommonFormBlueTitleLayoutBinding) bindings[3]
            , (com.lk.databinding.CommonFormBlueTitleLayoutBinding) bindings[8]
            , (com.lk.databinding.CommonFormBlueTitleLayoutBinding) bindings[11]
            , (com.lk.databinding.CommonForm2sideBodyLayoutBinding) bindings[10]
            , (com.lk.databinding.CommonForm2sideBodyLayoutBinding) bindings[7]
            , (com.lk.databinding.CommonForm2sideBodyLayoutBinding) bindings[5]
            , (com.lk.databinding.CommonForm2sideBodyLayoutBinding) bindings[12]
            , (com.lk.databinding.CommonForm2sideBodyLayoutBinding) bindings[13]
            , (com.lk.databinding.CommonForm2sideBodyLayoutBinding) bindings[6]
            , (com.lk.databinding.CommonTitleLayoutBinding) bindings[2]
            , (com.lk.databinding.CommonForm2sideBodyLayoutBinding) bindings[9]
            , (com.lk.databinding.CommonForm2sideBodyLayoutBinding) bindings[4]
            , (android.widget.ScrollView) bindings[14]
            , (android.widget.LinearLayout) bindings[0]
        );
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        // Clearing the tags on the two unnamed containers removes the markers mapBindings used to
        // find them. setRootTag then attaches this binding to root.
        this.mboundView1.setTag(null);
        this.syLayout.setTag(null);
        setRootTag(root);
        // Runs last, because invalidateAll calls into every include field, so all of them must be
        // set first.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1000 is flag 12, the bit for a full invalidation. Assigning it clears the
                // per-include bits, because each child is invalidated directly below.
                mDirtyFlags = 0x1000L;
        }
        // Children are invalidated in screen order: the title first, then each blue title followed
        // by its rows.
        layoutTitle.invalidateAll();
        layoutBigTitle0.invalidateAll();
        layoutTotalHouse.invalidateAll();
        layoutInRentHouse.invalidateAll();
        layoutOutRentHouse.invalidateAll();
        layoutHirePersonCount.invalidateAll();
        layoutBigTitle1.invalidateAll();
        layoutTotalCompany.invalidateAll();
        layoutCompanyEmployees.invalidateAll();
        layoutBigTitle2.invalidateAll();
        layoutInflowCount.invalidateAll();
        layoutLocalCount.invalidateAll();
        // Defers work to the binding's next scheduled pass instead of running executeBindings
        // here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // mDirtyFlags starts with all 64 bits set, so any bit, including that start value,
            // counts as pending. Otherwise the answer comes from the first child, in screen order,
            // that still has work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (layoutTitle.hasPendingBindings()) {
            return true;
        }
        if (layoutBigTitle0.hasPendingBindings()) {
            return true;
        }
        if (layoutTotalHouse.hasPendingBindings()) {
            return true;
        }
        if (layoutInRentHouse.hasPendingBindings()) {
            return true;
        }
        if (layoutOutRentHouse.hasPendingBindings()) {
            return true;
        }
        if (layoutHirePersonCount.hasPendingBindings()) {
            return true;
        }
        if (layoutBigTitle1.hasPendingBindings()) {
            return true;
        }
        if (layoutTotalCompany.hasPendingBindings()) {
            return true;
        }
        if (layoutCompanyEmployees.hasPendingBindings()) {
            return true;
        }
        if (layoutBigTitle2.hasPendingBindings()) {
            return true;
        }
        if (layoutInflowCount.hasPendingBindings()) {
            return true;
        }
        if (layoutLocalCount.hasPendingBindings()) {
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
    public void setLifecycleOwner(@Nullable android.arch.lifecycle.LifecycleOwner lifecycleOwner) {
        // Hands the same owner to every include, so their observers follow the same lifecycle as
        // this binding.
        super.setLifecycleOwner(lifecycleOwner);
        layoutTitle.setLifecycleOwner(lifecycleOwner);
        layoutBigTitle0.setLifecycleOwner(lifecycleOwner);
        layoutTotalHouse.setLifecycleOwner(lifecycleOwner);
        layoutInRentHouse.setLifecycleOwner(lifecycleOwner);
        layoutOutRentHouse.setLifecycleOwner(lifecycleOwner);
        layoutHirePersonCount.setLifecycleOwner(lifecycleOwner);
        layoutBigTitle1.setLifecycleOwner(lifecycleOwner);
        layoutTotalCompany.setLifecycleOwner(lifecycleOwner);
        layoutCompanyEmployees.setLifecycleOwner(lifecycleOwner);
        layoutBigTitle2.setLifecycleOwner(lifecycleOwner);
        layoutInflowCount.setLifecycleOwner(lifecycleOwner);
        layoutLocalCount.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index each include was registered under as an observed field. Ids 0
        // to 11 map to the flag bits listed at the end of the class, and any other id returns
        // false.
        switch (localFieldId) {
            case 0 :
                return onChangeLayoutTotalCompany((com.lk.databinding.CommonForm2sideBodyLayoutBinding) object, fieldId);
            case 1 :
                return onChangeLayoutInRentHouse((com.lk.databinding.CommonForm2sideBodyLayoutBinding) object, fieldId);
            case 2 :
                return onChangeLayoutCompanyEmployees((com.lk.databinding.CommonForm2sideBodyLayoutBinding) object, fieldId);
            case 3 :
                return onChangeLayoutInflowCount((com.lk.databinding.CommonForm2sideBodyLayoutBinding) object, fieldId);
            case 4 :
                return onChangeLayoutLocalCount((com.lk.databinding.CommonForm2sideBodyLayoutBinding) object, fieldId);
            case 5 :
                // Case 5 is layoutTitle even though it comes first on screen, because field ids
                // follow their own order, not slot order.
                return onChangeLayoutTitle((com.lk.databinding.CommonTitleLayoutBinding) object, fieldId);
            case 6 :
                return onChangeLayoutTotalHouse((com.lk.databinding.CommonForm2sideBodyLayoutBinding) object, fieldId);
            case 7 :
                return onChangeLayoutBigTitle0((com.lk.databinding.CommonFormBlueTitleLayoutBinding) object, fieldId);
            case 8 :
                return onChangeLayoutOutRentHouse((com.lk.databinding.CommonForm2sideBodyLayoutBinding) object, fieldId);
            case 9 :
                return onChangeLayoutBigTitle1((com.lk.databinding.CommonFormBlueTitleLayoutBinding) object, fieldId);
            case 10 :
                return onChangeLayoutHirePersonCount((com.lk.databinding.CommonForm2sideBodyLayoutBinding) object, fieldId);
            case 11 :
                return onChangeLayoutBigTitle2((com.lk.databinding.CommonFormBlueTitleLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLayoutTotalCompany(com.lk.databinding.CommonForm2sideBodyLayoutBinding LayoutTotalCompany, int fieldId) {
        // Only fieldId 0 sets the bit and asks for a rebind. The other eleven handlers below
        // follow the same pattern, each with its own bit.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLayoutInRentHouse(com.lk.databinding.CommonForm2sideBodyLayoutBinding LayoutInRentHouse, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLayoutCompanyEmployees(com.lk.databinding.CommonForm2sideBodyLayoutBinding LayoutCompanyEmployees, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLayoutInflowCount(com.lk.databinding.CommonForm2sideBodyLayoutBinding LayoutInflowCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLayoutLocalCount(com.lk.databinding.CommonForm2sideBodyLayoutBinding LayoutLocalCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLayoutTitle(com.lk.databinding.CommonTitleLayoutBinding LayoutTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLayoutTotalHouse(com.lk.databinding.CommonForm2sideBodyLayoutBinding LayoutTotalHouse, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLayoutBigTitle0(com.lk.databinding.CommonFormBlueTitleLayoutBinding LayoutBigTitle0, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLayoutOutRentHouse(com.lk.databinding.CommonForm2sideBodyLayoutBinding LayoutOutRentHouse, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLayoutBigTitle1(com.lk.databinding.CommonFormBlueTitleLayoutBinding LayoutBigTitle1, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLayoutHirePersonCount(com.lk.databinding.CommonForm2sideBodyLayoutBinding LayoutHirePersonCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x400 is flag 10, the bit listed for layoutHirePersonCount. Every handler
                    // pairs its include with its flag the same way.
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLayoutBigTitle2(com.lk.databinding.CommonFormBlueTitleLayoutBinding LayoutBigTitle2, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and zeroed under the same lock the change handlers use, so a change
            // arriving during this pass sets a fresh bit for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every include is executed whichever bits were set, in the same screen order as
        // invalidateAll.
        executeBindingsOn(layoutTitle);
        executeBindingsOn(layoutBigTitle0);
        executeBindingsOn(layoutTotalHouse);
        executeBindingsOn(layoutInRentHouse);
        executeBindingsOn(layoutOutRentHouse);
        executeBindingsOn(layoutHirePersonCount);
        executeBindingsOn(layoutBigTitle1);
        executeBindingsOn(layoutTotalCompany);
        executeBindingsOn(layoutCompanyEmployees);
        executeBindingsOn(layoutBigTitle2);
        executeBindingsOn(layoutInflowCount);
        executeBindingsOn(layoutLocalCount);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): layoutTotalCompany
        flag 1 (0x2L): layoutInRentHouse
        flag 2 (0x4L): layoutCompanyEmployees
        flag 3 (0x8L): layoutInflowCount
        flag 4 (0x10L): layoutLocalCount
        flag 5 (0x20L): layoutTitle
        flag 6 (0x40L): layoutTotalHouse
        flag 7 (0x80L): layoutBigTitle0
        flag 8 (0x100L): layoutOutRentHouse
        flag 9 (0x200L): layoutBigTitle1
        flag 10 (0x400L): layoutHirePersonCount
        flag 11 (0x800L): layoutBigTitle2
        flag 12 (0x1000L): null
    flag mapping end*/
}
