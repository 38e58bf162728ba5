/*
 * Fills the FragmentForBindingOtpTokenBinding parent from a twelve-slot view tree, with no
 * variables or observed fields. sViewsWithIds gives each of the eleven ids an index from 1 to 11,
 * and slot 0 holds the root ConstraintLayout. The three-argument constructor passes nine typed
 * views and two plain Views to the parent, keeps slot 0, stores this binding on the root and calls
 * invalidateAll. executeBindings only clears mDirtyFlags, so hasPendingBindings turns false after
 * the first rebind.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dandelion.com.oray.dandelion.R;

public class FragmentForBindingOtpTokenBindingImpl extends FragmentForBindingOtpTokenBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.img_back, 1);
        sViewsWithIds.put(R.id.tv_binding_title, 2);
        sViewsWithIds.put(R.id.tv_hand_title, 3);
        sViewsWithIds.put(R.id.tv_hand_banding_desc, 4);
        sViewsWithIds.put(R.id.view_info_bg, 5);
        sViewsWithIds.put(R.id.tv_hand_account, 6);
        sViewsWithIds.put(R.id.tv_hand_key, 7);
        sViewsWithIds.put(R.id.tv_hand_account_value, 8);
        sViewsWithIds.put(R.id.tv_hand_key_value, 9);
        sViewsWithIds.put(R.id.view_info_bottom, 10);
        sViewsWithIds.put(R.id.tv_hand_next, 11);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentForBindingOtpTokenBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 slots are used: 11 mapped ids plus slot 0 for the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    public FragmentForBindingOtpTokenBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, not index order. For example,
        // bindings[11], mapped from tv_hand_next, goes eighth, and the two plain View slots, 5 and
        // 10, come last.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[10]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The flag starts with all bits set, which counts as pending. Java runs its initializer
        // right after super returns, so this call narrows the flag to 1 before executeBindings
        // clears it to 0.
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
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
