/*
 * Resolves views for a layout that has no data-binding variables, and records only whether a
 * rebind is pending. The static map assigns 23 view IDs to slots 1 through 23. mapBindings fills a
 * 24-slot array from the inflated root, with slot 0 holding the root ConstraintLayout, and the
 * constructor hands the other slots to the superclass in that constructor's parameter order.
 * invalidateAll sets a single dirty flag and asks for a rebind, executeBindings only clears the
 * flag, and hasPendingBindings reads it, all under the instance lock.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dandelion.com.oray.dandelion.R;

public class FragmentForSambaNewPageBindingImpl extends FragmentForSambaNewPageBinding  {

    /**
     * No included layouts, so mapBindings resolves only the IDs listed in sViewsWithIds.
     */
    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each value is a slot index in the bindings array; indices start at 1 because slot 0 is
        // kept for the root view.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.navbar, 1);
        sViewsWithIds.put(R.id.img_back, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.img_help, 4);
        sViewsWithIds.put(R.id.content_layout, 5);
        sViewsWithIds.put(R.id.tv_add_new_device_title, 6);
        sViewsWithIds.put(R.id.view_quick_layout, 7);
        sViewsWithIds.put(R.id.tv_quick_title, 8);
        sViewsWithIds.put(R.id.tv_quick_desc, 9);
        sViewsWithIds.put(R.id.img_quick_add, 10);
        sViewsWithIds.put(R.id.view_hand_layout, 11);
        sViewsWithIds.put(R.id.tv_hand_title, 12);
        sViewsWithIds.put(R.id.tv_hand_desc, 13);
        sViewsWithIds.put(R.id.img_hand_add, 14);
        sViewsWithIds.put(R.id.view_uid_add_layout, 15);
        sViewsWithIds.put(R.id.tv_uid_hand_title, 16);
        sViewsWithIds.put(R.id.tv_uid_hand_desc, 17);
        sViewsWithIds.put(R.id.img_uid_hand_add, 18);
        sViewsWithIds.put(R.id.group_oray_add, 19);
        sViewsWithIds.put(R.id.group_uid_add, 20);
        sViewsWithIds.put(R.id.tv_my_devices_title, 21);
        sViewsWithIds.put(R.id.card_empty_state, 22);
        sViewsWithIds.put(R.id.rv_source_content, 23);
    }
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentForSambaNewPageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 24 is one more than the highest slot, 23, so every mapped view and the root
        // fit in the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    public FragmentForSambaNewPageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observed local fields, which fits onFieldChange always returning
        // false; the casts follow the superclass parameter order, not slot order, so
        // card_empty_state in slot 22 comes first.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[22]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.constraintlayout.widget.Group) bindings[19]
            , (androidx.constraintlayout.widget.Group) bindings[20]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[23]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[16]
            , (android.view.View) bindings[11]
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[15]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // After the root's plain tag is cleared, setRootTag attaches this binding to the root view
        // so it can be fetched from that view later.
        setRootTag(root);
        // Marks the binding dirty straight away, so the first scheduled pass runs executeBindings
        // once.
        invalidateAll();
    }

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

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // nonzero while a rebind is pending
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
