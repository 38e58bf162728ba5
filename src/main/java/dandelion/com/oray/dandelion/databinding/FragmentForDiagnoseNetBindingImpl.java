/*
 * Builds the diagnosis screen's binding from an inflated root. The public constructor collects the
 * 20 views into an array, and the second casts each slot in the base constructor's parameter order
 * and wraps the included title with its own bind method. Both constructors end by marking the
 * binding dirty. No variables or observed fields exist, so invalidation and rebinding only set and
 * clear one flag.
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
 * Binds fragment_for_diagnose_net.xml.
 * Slot 0 of the bindings array is the root; the views with ids take slots 1 to 19 in layout
 * order.
 * It declares no variables, so it only wires views and tracks one dirty bit.
 */
public class FragmentForDiagnoseNetBindingImpl extends FragmentForDiagnoseNetBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Ids map to slot indexes, with title_layout at slot 1 as an include root; the step rows
        // follow a stride of three, so step n's layout, loading view and text sit at 5 + 3n, 6 +
        // 3n and 7 + 3n, giving 8, 9, 10 for step 1 and 17, 18, 19 for step 4.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_layout, 1);
        sViewsWithIds.put(R.id.layout_header, 2);
        sViewsWithIds.put(R.id.iv_diagnosing, 3);
        sViewsWithIds.put(R.id.iv_result, 4);
        sViewsWithIds.put(R.id.tv_status, 5);
        sViewsWithIds.put(R.id.tv_contact, 6);
        sViewsWithIds.put(R.id.btn_diagnose, 7);
        sViewsWithIds.put(R.id.layout_step1, 8);
        sViewsWithIds.put(R.id.loading_step1, 9);
        sViewsWithIds.put(R.id.tv_step1, 10);
        sViewsWithIds.put(R.id.layout_step2, 11);
        sViewsWithIds.put(R.id.loading_step2, 12);
        sViewsWithIds.put(R.id.tv_step2, 13);
        sViewsWithIds.put(R.id.layout_step3, 14);
        sViewsWithIds.put(R.id.loading_step3, 15);
        sViewsWithIds.put(R.id.tv_step3, 16);
        sViewsWithIds.put(R.id.layout_step4, 17);
        sViewsWithIds.put(R.id.loading_step4, 18);
        sViewsWithIds.put(R.id.tv_step4, 19);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentForDiagnoseNetBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 20 is slot 0 for the root plus the 19 mapped ids; a new index added to sViewsWithIds
        // needs this count raised too, or it falls outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    public FragmentForDiagnoseNetBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are read out of numeric order because they follow the base constructor's
        // parameters; for example slot 7 goes first as btnDiagnose and slot 2 fourth as
        // layoutHeader.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
            , (dandelion.com.oray.dandelion.widget.DiagnoseLoadingView) bindings[9]
            , (dandelion.com.oray.dandelion.widget.DiagnoseLoadingView) bindings[12]
            , (dandelion.com.oray.dandelion.widget.DiagnoseLoadingView) bindings[15]
            , (dandelion.com.oray.dandelion.widget.DiagnoseLoadingView) bindings[18]
            , bindings[1] != null ? ResourceModuleItemTitleLayoutBinding.bind((View) bindings[1]) : null
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[19]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root's plain tag is cleared after mapping, then setRootTag records this binding on
        // the root view so the library can find it from that view later.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is used, since no variable or field is tracked; requestRebind then
                // asks the library to schedule a pass that ends in executeBindings.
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
