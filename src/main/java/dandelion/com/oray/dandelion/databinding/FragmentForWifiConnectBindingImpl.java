/*
 * Builds the binding object for a layout of 24 views, which are looked up by ID into fixed slots
 * and handed to the superclass constructor in its parameter order. Slot 0 is the root
 * ConstraintLayout, and slot 1 is the title layout, which is wrapped in its own binding. No
 * variables are bound, so the dirty flag only records whether a rebind is pending: all bits set at
 * field initialization, 1 after the constructor's invalidateAll, and 0 after executeBindings.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dandelion.com.oray.dandelion.R;

public class FragmentForWifiConnectBindingImpl extends FragmentForWifiConnectBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each entry maps a view ID to its index in the bindings array; index 0 is absent because
        // the root has no entry here and has its tag cleared in the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.title_layout, 1);
        sViewsWithIds.put(R.id.img_wifi_status, 2);
        sViewsWithIds.put(R.id.tv_wifi_name, 3);
        sViewsWithIds.put(R.id.img_wifi_more, 4);
        sViewsWithIds.put(R.id.tv_wifi_name_desc, 5);
        sViewsWithIds.put(R.id.guide_mid_line, 6);
        sViewsWithIds.put(R.id.view_bg_1, 7);
        sViewsWithIds.put(R.id.tv_wifi_account_title, 8);
        sViewsWithIds.put(R.id.tv_wifi_account, 9);
        sViewsWithIds.put(R.id.img_copy_account, 10);
        sViewsWithIds.put(R.id.view_bg_2, 11);
        sViewsWithIds.put(R.id.tv_wifi_pass_title, 12);
        sViewsWithIds.put(R.id.tv_wifi_pass, 13);
        sViewsWithIds.put(R.id.img_copy_pass, 14);
        sViewsWithIds.put(R.id.img_wifi_pass_state, 15);
        sViewsWithIds.put(R.id.tv_operate, 16);
        sViewsWithIds.put(R.id.tv_connecting_pre, 17);
        sViewsWithIds.put(R.id.tv_connecting_puff, 18);
        sViewsWithIds.put(R.id.bottom_view, 19);
        sViewsWithIds.put(R.id.view_empty_bg, 20);
        sViewsWithIds.put(R.id.img_empty_icon, 21);
        sViewsWithIds.put(R.id.tv_empty_desc, 22);
        sViewsWithIds.put(R.id.group_empty, 23);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentForWifiConnectBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 24 is the array length, one more than the highest slot, 23, which group_empty uses.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    public FragmentForWifiConnectBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 is the number of observable local fields, and the view arguments follow the superclass
        // parameter order: for example, bindings[19] (bottom_view) comes first, and bindings[1]
        // becomes the title binding, or null when that view is absent.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[19]
            , (androidx.constraintlayout.widget.Group) bindings[23]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[2]
            , bindings[1] != null ? ResourceModuleItemTitleLayoutBinding.bind((android.view.View) bindings[1]) : null
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[11]
            , (android.view.View) bindings[20]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Attaches this binding to the root view before the first rebind is scheduled.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Reads the flag under the same lock the writers use, so any nonzero value, including the
     * all-ones start value, counts as pending.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * No variables exist in this layout; the argument is not stored, and true is returned for
     * every id.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
