/*
 * Creates the new-password binding from a six-slot map and hands the five id'd views to the base
 * class. There are no variables or observed fields, so rebinding only clears the single dirty bit
 * set by invalidateAll.
 */
package dandelion.com.oray.dandelion.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import dandelion.com.oray.dandelion.R;

/**
 * Binds mine_module_fragment_for_input_new_pwd.xml.
 * Slot 0 of the bindings array is the root; the views with ids take slots 1 to 5 in layout
 * order.
 * It declares no variables, so it only wires views and tracks one dirty bit.
 */
public class MineModuleFragmentForInputNewPwdBindingImpl extends MineModuleFragmentForInputNewPwdBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so mapBindings receives null.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.top_layout, 1);
        sViewsWithIds.put(R.id.user_uid, 2);
        sViewsWithIds.put(R.id.et_input_pwd, 3);
        sViewsWithIds.put(R.id.et_again_input_pwd, 4);
        sViewsWithIds.put(R.id.confirm_change_pwd, 5);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public MineModuleFragmentForInputNewPwdBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root, then top_layout 1, user_uid 2, et_input_pwd 3, et_again_input_pwd 4
        // and confirm_change_pwd 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    public MineModuleFragmentForInputNewPwdBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reordered to the base parameters, e.g. slot 5 becomes confirmChangePwd first, while
        // top_layout (slot 1) comes fourth, ahead of user_uid (slot 2).
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[5]
            , (android.widget.EditText) bindings[4]
            , (android.widget.EditText) bindings[3]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's plain tag after mapping; setRootTag then stores this binding on it
        // under its own key.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Single bit; replaces the start value.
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields, so no change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is copied into views, so the rebind only clears the bit under the lock.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
