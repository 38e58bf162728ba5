/*
 * Binds the samba-detail layout. mapBindings fills a twenty-three-slot array from the id table in
 * the static block. The long constructor casts each slot to its type, wraps the included operate
 * layout in its own binding, and passes everything to the base class in that class's alphabetical
 * order. The root ConstraintLayout is handed over as sambaContainer instead of being kept in a
 * separate field. A single dirty bit is the only state, since the layout declares no variables or
 * observed fields.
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
 * Binds fragment_for_samba_detail.xml.
 * Slot 0 of the bindings array is the root; the views with ids take slots 1 to 22 in layout
 * order.
 * It declares no variables, so it only wires views and tracks one dirty bit.
 */
public class FragmentForSambaDetailBindingImpl extends FragmentForSambaDetailBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The numbers here are the array indices the long constructor reads; for example,
        // et_search is put at 12, so bindings[12] becomes etSearch, the base class's first view
        // argument.
        sViewsWithIds.put(R.id.iv_back, 1);
        sViewsWithIds.put(R.id.layout_title, 2);
        sViewsWithIds.put(R.id.tv_current_path, 3);
        sViewsWithIds.put(R.id.iv_sort, 4);
        sViewsWithIds.put(R.id.iv_upload, 5);
        sViewsWithIds.put(R.id.iv_transfer, 6);
        sViewsWithIds.put(R.id.tv_transfer_num, 7);
        sViewsWithIds.put(R.id.layout_select, 8);
        sViewsWithIds.put(R.id.tv_cancel_select, 9);
        sViewsWithIds.put(R.id.tv_check_count, 10);
        sViewsWithIds.put(R.id.tv_select_all, 11);
        sViewsWithIds.put(R.id.et_search, 12);
        sViewsWithIds.put(R.id.iv_clear_search, 13);
        sViewsWithIds.put(R.id.tv_root_path, 14);
        sViewsWithIds.put(R.id.rv_path, 15);
        sViewsWithIds.put(R.id.rv_files, 16);
        sViewsWithIds.put(R.id.view_download, 17);
        sViewsWithIds.put(R.id.view_copy, 18);
        sViewsWithIds.put(R.id.view_move, 19);
        sViewsWithIds.put(R.id.view_rename, 20);
        sViewsWithIds.put(R.id.view_delete, 21);
        // layout_operate, slot 22, is the included layout; with sIncludes null, it is located by
        // this id like any other view.
        sViewsWithIds.put(R.id.layout_operate, 22);
    }

    public FragmentForSambaDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 23 is root slot 0 plus the twenty-two ids numbered 1 to 22; an id not found leaves its
        // slot null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    public FragmentForSambaDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base class's alphabetical order. Slot 22 is wrapped in a nested
        // binding only when it holds a view, otherwise layoutOperate is null. Slot 0, the root,
        // fills sambaContainer, which is why the class keeps no separate root field.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[12]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[5]
            , bindings[22] != null ? ResourceModuleSmbfileOperateProcessBinding.bind((View) bindings[22]) : null
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[16]
            , (androidx.recyclerview.widget.RecyclerView) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[20]
            );
        // sambaContainer is read here after super has assigned it; its tag is cleared before
        // setRootTag attaches this binding to the root, and invalidateAll then schedules the first
        // rebind.
        this.sambaContainer.setTag(null);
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
            // Clearing the flag is the whole rebind; no view is written, because nothing is bound.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
