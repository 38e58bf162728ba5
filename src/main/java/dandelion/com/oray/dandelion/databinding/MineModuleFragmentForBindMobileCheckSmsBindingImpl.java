/*
 * Builds the data binding for the bind-mobile SMS check screen. The one-argument constructor fills
 * a six-slot view array through mapBindings and hands five of those views to the superclass,
 * keeping slot 0 as the root ConstraintLayout. State lives in mDirtyFlags, guarded by synchronized
 * blocks: invalidateAll sets it, hasPendingBindings reads it, and executeBindings clears it.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dandelion.com.oray.dandelion.R;

public class MineModuleFragmentForBindMobileCheckSmsBindingImpl extends MineModuleFragmentForBindMobileCheckSmsBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    // Maps view ids to their slots in the bindings array.
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No layouts are included, so mapBindings gets no include table.
        sIncludes = null;
        // Slots 1 to 5 belong to the listed ids, and slot 0 holds the root, which makes six slots
        // in all.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.img_back, 1);
        sViewsWithIds.put(R.id.tv_phone_type, 2);
        sViewsWithIds.put(R.id.tv_phone_desc, 3);
        sViewsWithIds.put(R.id.tv_phone_time, 4);
        sViewsWithIds.put(R.id.et_input_sms, 5);
    }
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public MineModuleFragmentForBindMobileCheckSmsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 6 must match the highest slot in sViewsWithIds plus one, or indexing bindings[5]
        // below would fail.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    public MineModuleFragmentForBindMobileCheckSmsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes the views in a different order from their slots. For example, slot
        // 5 (et_input_sms) comes first and slot 2 (tv_phone_type) comes last, so any reordering
        // must keep the casts aligned with the superclass parameters.
        super(bindingComponent, root, 0
            , (dandelion.com.oray.dandelion.widget.VerifyCodeInput) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's tag before setRootTag places the binding's own tag on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting value of mDirtyFlags with 0x2 and schedules a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any non-zero flag counts as pending, so this returns true from construction until
            // executeBindings runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 1 is accepted, and any other id leaves state untouched and returns
        // false.
        if (1 == variableId) {
            setViewModel((dandelion.com.oray.dandelion.ui.fragment.ent.bindaccount.bindmobile.checksms.BindMobileCheckSmsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable dandelion.com.oray.dandelion.ui.fragment.ent.bindaccount.bindmobile.checksms.BindMobileCheckSmsViewModel ViewModel) {
        // Only stores the reference and sets no dirty flag, so this call alone requests no rebind.
        this.mViewModel = ViewModel;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so changes never mark this binding dirty.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Resets the flags without writing any value into the views.
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts as all ones so the binding reads as pending until invalidateAll in the constructor
     * narrows it to 0x2.
     */
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
