/*
 * Wires the file-transfer manager layout. mapBindings walks the inflated tree and fills a
 * seventeen-slot array, using the id table built in the static block. The long constructor casts
 * each slot to its view type, hands the views to the base class, and keeps the root
 * ConstraintLayout in mboundView0. With no variables or observed fields, the dirty flag is the
 * only state: invalidateAll sets it to 1 and schedules a rebind, executeBindings clears it, and
 * hasPendingBindings reads it.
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
 * Binds fragment_for_file_transfer_manager.xml.
 * Slot 0 of the bindings array is the root; the views with ids take slots 1 to 16 in layout
 * order.
 * It declares no variables, so it only wires views and tracks one dirty bit.
 */
public class FragmentForFileTransferManagerBindingImpl extends FragmentForFileTransferManagerBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each slot number here must match the index the long constructor reads for that view; for
        // example, tv_speed_desc is put at 5, and bindings[5] becomes tvSpeedDesc.
        sViewsWithIds.put(R.id.layout_title, 1);
        sViewsWithIds.put(R.id.title_view, 2);
        sViewsWithIds.put(R.id.btn_selection, 3);
        sViewsWithIds.put(R.id.layout_speed_up, 4);
        sViewsWithIds.put(R.id.tv_speed_desc, 5);
        sViewsWithIds.put(R.id.tv_speed_sub_desc, 6);
        sViewsWithIds.put(R.id.tv_remaining_time, 7);
        sViewsWithIds.put(R.id.btn_watch_ad, 8);
        sViewsWithIds.put(R.id.view_pager, 9);
        sViewsWithIds.put(R.id.layout_detail, 10);
        sViewsWithIds.put(R.id.iv_detail_icon, 11);
        sViewsWithIds.put(R.id.tv_detail_title, 12);
        sViewsWithIds.put(R.id.btn_download_check, 13);
        sViewsWithIds.put(R.id.btn_upload_check, 14);
        sViewsWithIds.put(R.id.btn_item_done, 15);
        sViewsWithIds.put(R.id.btn_item_failure, 16);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentForFileTransferManagerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 is the root slot plus the sixteen ids numbered 1 to 16; an id missing from the
        // inflated tree leaves its slot null, and the cast passes that null on.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    public FragmentForFileTransferManagerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's alphabetical order, so the indices jump:
        // btnDownloadCheck comes first but lives in slot 13, and btnItemDone and btnItemFailure
        // come from slots 15 and 16.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[1]
            , (dandelion.com.oray.dandelion.widget.SwitchIndicatorTitleBarView) bindings[2]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (androidx.viewpager.widget.ViewPager) bindings[9]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root's tag is cleared, then setRootTag stores this binding on the root view, and
        // invalidateAll leaves exactly one pending rebind.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is used; the field starts at all ones, and the call in the
                // constructor narrows it to 1.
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
