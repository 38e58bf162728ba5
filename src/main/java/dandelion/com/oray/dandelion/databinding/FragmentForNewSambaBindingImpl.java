/*
 * Creates the concrete data binding for a screen with a process include, title and operation
 * images, edit and delete rows, two Groups and a RecyclerView. mapBindings fills a 22-slot array
 * from the root using the id-to-slot table. The array constructor then casts each slot to its
 * widget type and hands them to the superclass in that constructor's parameter order, which
 * differs from slot order. No variables or observed fields exist, so binding reduces to a
 * dirty-flag handshake: invalidateAll marks bit 1 and requests a rebind, hasPendingBindings reads
 * the flag, and executeBindings resets it.
 */
package dandelion.com.oray.dandelion.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import dandelion.com.oray.dandelion.R;

public class FragmentForNewSambaBindingImpl extends FragmentForNewSambaBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers run from 1 to 21, with slot 0 kept for the root, hence 22 slots in
        // mapBindings. This table, that count and the constructor's casts must stay in step.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view_process_layout, 1);
        sViewsWithIds.put(R.id.img_back, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.img_add, 4);
        sViewsWithIds.put(R.id.img_upload, 5);
        sViewsWithIds.put(R.id.img_help, 6);
        sViewsWithIds.put(R.id.tv_upload_point, 7);
        sViewsWithIds.put(R.id.rv_content, 8);
        sViewsWithIds.put(R.id.img_cancel, 9);
        sViewsWithIds.put(R.id.tv_all_choose, 10);
        sViewsWithIds.put(R.id.tv_choose_num, 11);
        sViewsWithIds.put(R.id.ll_operate_layout, 12);
        sViewsWithIds.put(R.id.ll_edit_layout, 13);
        sViewsWithIds.put(R.id.img_edit, 14);
        sViewsWithIds.put(R.id.tv_edit, 15);
        sViewsWithIds.put(R.id.view_middle, 16);
        sViewsWithIds.put(R.id.ll_delete_layout, 17);
        sViewsWithIds.put(R.id.img_delete, 18);
        sViewsWithIds.put(R.id.tv_delete, 19);
        sViewsWithIds.put(R.id.samba_operate_group, 20);
        sViewsWithIds.put(R.id.title_group, 21);
    }
    public long mDirtyFlags = -1L;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public FragmentForNewSambaBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    public FragmentForNewSambaBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass's parameter list, not slot order: slot 4 (img_add) comes
        // first and slot 2 (img_back) second. Slot 1 becomes a
        // ResourceModuleSmbfileOperateProcessBinding only when it is non-null; otherwise null is
        // passed.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.utils.widget.ImageFilterView) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[6]
            , (androidx.constraintlayout.utils.widget.ImageFilterView) bindings[5]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[12]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (androidx.constraintlayout.widget.Group) bindings[20]
            , (androidx.constraintlayout.widget.Group) bindings[21]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.view.View) bindings[16]
            , (bindings[1] != null) ? dandelion.com.oray.dandelion.databinding.ResourceModuleSmbfileOperateProcessBinding.bind((android.view.View) bindings[1]) : null
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag left on the root layout before setRootTag attaches this binding to the
        // root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Runs last, so every field is assigned before a rebind is requested.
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
        // Reports every id as set while storing nothing; no field here holds a variable.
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
}
