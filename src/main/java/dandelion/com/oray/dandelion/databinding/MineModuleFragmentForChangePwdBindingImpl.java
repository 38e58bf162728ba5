/*
 * Builds the password-change screen's binding by finding its thirteen id'd views and the root,
 * then passing them to the base class. There is no variable and no observed field, so the only
 * state is the dirty bit. invalidateAll sets 0x1 and requests a rebind, and executeBindings just
 * clears it, as there is nothing to copy into the views. hasPendingBindings therefore reports true
 * only between a request and the next rebind.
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
 * Binds mine_module_fragment_for_change_pwd.xml.
 * Slot 0 of the bindings array is the root; the views with ids take slots 1 to 13 in layout
 * order.
 * It declares no variables, so it only wires views and tracks one dirty bit.
 */
public class MineModuleFragmentForChangePwdBindingImpl extends MineModuleFragmentForChangePwdBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so mapBindings receives null.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers must agree with the bindings indexes the constructor reads.
        sViewsWithIds.put(R.id.mine_module_change_pwd_back_iv, 1);
        sViewsWithIds.put(R.id.mine_module_change_pwd_otp_title, 2);
        sViewsWithIds.put(R.id.mine_module_change_pwd_pwd_layout, 3);
        sViewsWithIds.put(R.id.mine_module_change_pwd_input_pass, 4);
        sViewsWithIds.put(R.id.mine_module_change_pwd_is_show_iv, 5);
        sViewsWithIds.put(R.id.mine_module_change_pwd_desc, 6);
        sViewsWithIds.put(R.id.mine_module_change_pwd_receive_code_tv, 7);
        sViewsWithIds.put(R.id.mine_module_change_pwd_next_tv, 8);
        sViewsWithIds.put(R.id.mine_module_change_pwd_is_send, 9);
        sViewsWithIds.put(R.id.mine_module_change_pwd_input_sms_code, 10);
        sViewsWithIds.put(R.id.mine_module_change_pwd_regain_tv, 11);
        sViewsWithIds.put(R.id.mine_module_change_pwd_change_phone_tv, 12);
        sViewsWithIds.put(R.id.mine_module_change_pwd_sms_next_tv, 13);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public MineModuleFragmentForChangePwdBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Fourteen slots: the root at 0 plus ids 1 to 13.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    public MineModuleFragmentForChangePwdBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered to the base parameter order, e.g. slot 1 (back_iv) is the first view
        // and slot 12 (change_phone_tv) the second.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[6]
            , (android.widget.EditText) bindings[4]
            , (android.widget.EditText) bindings[10]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[13]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's plain tag after mapping; setRootTag then stores this binding on it
        // under its own key.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so the first rebind runs and clears the bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only one bit is used, so setting 0x1 replaces the all-ones start value.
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
            // Clearing the bit is the whole rebind; it runs under the same lock that
            // hasPendingBindings reads.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
