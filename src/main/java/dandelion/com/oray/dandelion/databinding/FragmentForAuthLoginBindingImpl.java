/*
 * Fills the abstract FragmentForAuthLoginBinding from a view tree and keeps it in a state with no
 * variables or observed fields. The public constructor has mapBindings walk the root into a
 * five-slot array, using sViewsWithIds to place the four views that carry ids. The second
 * constructor passes those slots to the parent and keeps slot 0 as the root ConstraintLayout. The
 * dirty flag starts with all bits set, is set to 1 by invalidateAll (which also requests a rebind)
 * and is cleared by executeBindings, which binds nothing else.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dandelion.com.oray.dandelion.R;

public class FragmentForAuthLoginBindingImpl extends FragmentForAuthLoginBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.img_back, 1);
        sViewsWithIds.put(R.id.tv_auth_title, 2);
        sViewsWithIds.put(R.id.tv_auth_desc, 3);
        sViewsWithIds.put(R.id.rv_content, 4);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentForAuthLoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots are needed: index 0 for the root and indices 1 to 4 for the ids put into
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public FragmentForAuthLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views go in the parent's parameter order, not index order. contentList receives
        // bindings[4] (rv_content), descText receives bindings[3] (tv_auth_desc) and titleText
        // receives bindings[2] (tv_auth_title).
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting bit 0 marks one pending rebind. Because this field's initializer runs
                // right after super returns, the constructor's call here replaces the all-ones
                // start value with 1.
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
        // No variable exists to store, so the value is ignored and true is returned for every id.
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
