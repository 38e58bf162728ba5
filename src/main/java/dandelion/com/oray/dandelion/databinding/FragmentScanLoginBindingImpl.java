/*
 * Concrete data binding for the scan-login layout. The static table maps each view ID to a slot in
 * a bindings array, mapBindings fills that array from the root view, and the array entries are
 * cast into the superclass fields. A dirty-flag word, guarded by this object's lock, tracks
 * pending work: invalidateAll sets it and requests a rebind, and executeBindings clears it.
 */
package dandelion.com.oray.dandelion.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.ui.fragment.scan_login.ScanLoginViewModel;

public class FragmentScanLoginBindingImpl extends FragmentScanLoginBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot numbers here must match the indexes read in the array constructor below; slot 0 is
        // not mapped because it holds the root layout.
        sViewsWithIds.put(R.id.fl_back, 1);
        sViewsWithIds.put(R.id.iv_logo, 2);
        sViewsWithIds.put(R.id.tv_login_plateform_desc, 3);
        sViewsWithIds.put(R.id.btn_ok, 4);
        sViewsWithIds.put(R.id.btn_cancel, 5);
    }

    @NonNull
    public final LinearLayout root;
    /**
     * Starts at -1, so every bit reads as dirty until invalidateAll replaces it with 2; zero means
     * nothing is pending.
     */
    public long mDirtyFlags = -1;

    public FragmentScanLoginBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 6 covers the root plus the five mapped views, giving the array indexes 0 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    public FragmentScanLoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // For example, btn_cancel is put at slot 5 in the static table, so bindings[5] becomes
        // btnCancel; the field count 0 means no observable fields are tracked.
        super(bindingComponent, root, 0, (TextView) bindings[5], (TextView) bindings[4], (FrameLayout) bindings[1],
                (ImageView) bindings[2], (TextView) bindings[3]);
        this.root = (LinearLayout) bindings[0];
        // Clears any tag on the root layout before setRootTag stores this binding on the root
        // view.
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Written under the same lock that hasPendingBindings and executeBindings use when
            // they read or reset the flags.
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value, including the initial -1, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 3 is the binding variable id of the view model
        if (3 == variableId) {
            setViewModel((ScanLoginViewModel) variable);
        } else {
            // Returning false tells the caller this binding has no variable with that ID.
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable dandelion.com.oray.dandelion.ui.fragment.scan_login.ScanLoginViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so this always reports that the change caused no
        // rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // After this reset, hasPendingBindings reports false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
}
