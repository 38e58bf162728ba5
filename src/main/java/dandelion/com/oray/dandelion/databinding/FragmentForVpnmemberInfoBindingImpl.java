/*
 * Turns an inflated view tree into a binding object whose superclass fields point at each view. A
 * static table gives each view ID a slot in a 34-entry array, and the constructor reads the views
 * out of that array by slot and passes them to the superclass in its parameter order. No variables
 * or observable fields are bound, so the dirty-flag methods only track whether a rebind is
 * pending. The field starts with all bits set, the constructor's invalidateAll call narrows it to
 * 1 and schedules a rebind, and executeBindings resets it to 0.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dandelion.com.oray.dandelion.R;

public class FragmentForVpnmemberInfoBindingImpl extends FragmentForVpnmemberInfoBinding  {

    /**
     * No layouts are registered in the includes table; the title layout in slot 2 is instead
     * wrapped by hand in the constructor.
     */
    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view ID to its slot in the bindings array; slots 0 and 1 have no entry here
        // and hold the two container views whose tags the constructor clears.
        sViewsWithIds = new android.util.SparseIntArray();
        // Example: R.id.title_layout goes to slot 2, so bindings[2] is that view, and the
        // constructor wraps it with ResourceModuleItemTitleLayoutBinding.bind unless it is null.
        sViewsWithIds.put(R.id.title_layout, 2);
        sViewsWithIds.put(R.id.view_local_bg, 3);
        sViewsWithIds.put(R.id.ll_local_title_layout, 4);
        sViewsWithIds.put(R.id.img_local_plate, 5);
        sViewsWithIds.put(R.id.tv_local_ip, 6);
        sViewsWithIds.put(R.id.img_local_copy, 7);
        sViewsWithIds.put(R.id.tv_self, 8);
        sViewsWithIds.put(R.id.view_local_line, 9);
        sViewsWithIds.put(R.id.ll_local_member_type, 10);
        sViewsWithIds.put(R.id.tv_local_member_type, 11);
        sViewsWithIds.put(R.id.ll_local_member_desc, 12);
        sViewsWithIds.put(R.id.tv_local_member_desc, 13);
        sViewsWithIds.put(R.id.ll_local_translate, 14);
        sViewsWithIds.put(R.id.tv_local_transfer_type, 15);
        sViewsWithIds.put(R.id.ll_local_ping, 16);
        sViewsWithIds.put(R.id.view_local_bottom, 17);
        sViewsWithIds.put(R.id.view_bg, 18);
        sViewsWithIds.put(R.id.ll_title_layout, 19);
        sViewsWithIds.put(R.id.img_plate, 20);
        sViewsWithIds.put(R.id.tv_ip, 21);
        sViewsWithIds.put(R.id.img_copy, 22);
        sViewsWithIds.put(R.id.tv_mobile_self, 23);
        sViewsWithIds.put(R.id.view_line, 24);
        sViewsWithIds.put(R.id.ll_member_type, 25);
        sViewsWithIds.put(R.id.tv_member_type, 26);
        sViewsWithIds.put(R.id.ll_member_desc, 27);
        sViewsWithIds.put(R.id.tv_member_desc, 28);
        sViewsWithIds.put(R.id.ll_translate, 29);
        sViewsWithIds.put(R.id.tv_transfer_type, 30);
        sViewsWithIds.put(R.id.ll_ping, 31);
        sViewsWithIds.put(R.id.view_bottom, 32);
        sViewsWithIds.put(R.id.tv_check_child_device, 33);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout mboundView0;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView1;

    public FragmentForVpnmemberInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 34 is the array length: the highest slot in the table is 33, so a view given slot 34
        // would also need this count raised.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds));
    }
    public FragmentForVpnmemberInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The third argument is the count of observable local fields, here 0; the view arguments
        // follow the superclass parameter order, not slot order, so reordering them swaps which
        // view lands in which field.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[27]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.LinearLayout) bindings[31]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[29]
            , bindings[2] != null ? ResourceModuleItemTitleLayoutBinding.bind((android.view.View) bindings[2]) : null
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[30]
            , (android.view.View) bindings[18]
            , (android.view.View) bindings[32]
            , (android.view.View) bindings[24]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[17]
            , (android.view.View) bindings[9]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag that marked this view for lookup, so the view does not keep the marker
        // after binding.
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Stores this binding on the root view so later lookups from the root find it.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Bit 0 is the only flag used; setting it under the lock and then calling requestRebind
     * schedules executeBindings.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * With nothing to evaluate, clearing the flags is the whole pass; hasPendingBindings then
     * returns false until invalidateAll runs again.
     */
    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
