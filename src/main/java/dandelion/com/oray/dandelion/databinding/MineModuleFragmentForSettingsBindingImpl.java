/*
 * Creates the settings binding from nine slots with a LinearLayout root and hands eight id'd
 * entries to the base class. The title layout at slot 1 is turned into a nested binding by calling
 * bind on its view. There are no variables or observed fields, so the single dirty bit set by
 * invalidateAll is simply cleared when the rebind runs.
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
 * Binds mine_module_fragment_for_settings.xml.
 * Slot 0 of the bindings array is the root; the views with ids take slots 1 to 8 in layout
 * order.
 * It declares no variables, so it only wires views and tracks one dirty bit.
 */
public class MineModuleFragmentForSettingsBindingImpl extends MineModuleFragmentForSettingsBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The title_layout id feeds the titleBar field; these ids and the constructor's slot reads
        // must stay in step.
        sViewsWithIds.put(R.id.title_layout, 1);
        sViewsWithIds.put(R.id.tv_account, 2);
        sViewsWithIds.put(R.id.account_manage_item, 3);
        sViewsWithIds.put(R.id.change_pwd_item, 4);
        sViewsWithIds.put(R.id.bind_account_item, 5);
        sViewsWithIds.put(R.id.bind_account_line, 6);
        sViewsWithIds.put(R.id.switch_auto_connect, 7);
        sViewsWithIds.put(R.id.logout_item, 8);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout mboundView0;

    public MineModuleFragmentForSettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: the root at 0 plus ids 1 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    public MineModuleFragmentForSettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reordered to the base parameters, e.g. slot 3 (account_manage_item) comes first and slot
        // 2 (tv_account) last; if slot 1 is empty, null is passed.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.view.View) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.widget.Switch) bindings[7]
            , bindings[1] != null ? ResourceModuleItemTitleLayoutBinding.bind((View) bindings[1]) : null
            , (android.widget.TextView) bindings[2]
            );
        // The root here is a LinearLayout, and this cast throws if the layout's top element is
        // anything else.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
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
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is copied into views, so the rebind only clears the bit.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
