/*
 * Builds the DNS settings binding from an inflated root: mapBindings fills four slots, the second
 * constructor wraps the two include slots with their bind methods and casts the list, then the
 * binding is marked dirty. Without variables, a rebind pass only clears the flag.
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
 * Binds fragment_for_dns_settings.xml.
 * Slot 0 of the bindings array is the root; the views with ids take slots 1 to 3 in layout
 * order.
 * It declares no variables, so it only wires views and tracks one dirty bit.
 */
public class FragmentForDnsSettingsBindingImpl extends FragmentForDnsSettingsBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 and 3 are include roots and slot 2 is the list; the base parameter order is
        // empty layout, list, title, so the constructor reads slots 3, 2, 1.
        sViewsWithIds.put(R.id.title_layout, 1);
        sViewsWithIds.put(R.id.rv_dns_data, 2);
        sViewsWithIds.put(R.id.empty_layout, 3);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentForDnsSettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is slot 0 for the root plus three mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    public FragmentForDnsSettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // If an include's view is not found its slot stays empty, and null is passed instead of
        // calling bind.
        super(bindingComponent, root, 0
            , bindings[3] != null ? ResourceModuleItemForEmptyDnsSettingsBinding.bind((View) bindings[3]) : null
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , bindings[1] != null ? ResourceModuleItemTitleLayoutBinding.bind((View) bindings[1]) : null
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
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

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads mDirtyFlags under the same lock as invalidateAll and executeBindings; it stays
            // true from construction until the first executeBindings run clears the flag.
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
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
