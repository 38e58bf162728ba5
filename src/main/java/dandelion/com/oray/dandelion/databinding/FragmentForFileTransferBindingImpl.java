/*
 * Builds the binding for the file-transfer fragment layout. The short constructor walks the
 * inflated view tree with mapBindings into a two-slot array. The long constructor casts slot 1 to
 * the RecyclerView for the base class and keeps slot 0 as the root FrameLayout. With no variables
 * or observed fields, the dirty flag is the only state: invalidateAll sets it and schedules a
 * rebind, executeBindings clears it, and hasPendingBindings reports whether it is set.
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
 * Binds fragment_for_file_transfer.xml.
 * Slot 0 of the bindings array is the root; the views with ids take slots 1 to 1 in layout
 * order.
 * It declares no variables, so it only wires views and tracks one dirty bit.
 */
public class FragmentForFileTransferBindingImpl extends FragmentForFileTransferBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Maps the layout id to slot 1, which is the index the long constructor reads for the
        // RecyclerView.
        sViewsWithIds.put(R.id.recycler_view, 1);
    }
    // views
    @NonNull
    public final android.widget.FrameLayout mboundView0;

    public FragmentForFileTransferBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 2 is the root plus the one view with an id; a view absent from the tree leaves
        // its slot null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    public FragmentForFileTransferBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // The root's tag is cleared, and setRootTag then stores this binding on the root so it can
        // be looked up from the view.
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
