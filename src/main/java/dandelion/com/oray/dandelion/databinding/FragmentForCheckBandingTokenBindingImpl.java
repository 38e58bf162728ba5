/*
 * Connects a ConstraintLayout-rooted screen to the data binding library without binding any
 * variables. The static table gives each view id a slot in the array that mapBindings fills, with
 * slot 0 for the root. The array constructor hands slots 1 to 22 to the superclass as typed view
 * references. Binding state lives only in mDirtyFlags: invalidateAll marks it and schedules a
 * rebind, hasPendingBindings reads it, and executeBindings clears it without touching any view.
 * The two-argument constructor goes through the array form, so tagging and the first invalidateAll
 * happen only after the views are in place.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.widget.VerifyCodeInput;

public class FragmentForCheckBandingTokenBindingImpl extends FragmentForCheckBandingTokenBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each entry maps a view id to its slot, and the numbers must stay in step with the
        // indices read in the array constructor; for example, R.id.et_input_sms is slot 6, which
        // is cast to VerifyCodeInput there.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.img_back, 1);
        sViewsWithIds.put(R.id.tv_check_title, 2);
        sViewsWithIds.put(R.id.tv_phone_type, 3);
        sViewsWithIds.put(R.id.tv_query_code, 4);
        sViewsWithIds.put(R.id.tv_phone_desc, 5);
        sViewsWithIds.put(R.id.et_input_sms, 6);
        sViewsWithIds.put(R.id.ll_device_name, 7);
        sViewsWithIds.put(R.id.tv_device_name, 8);
        sViewsWithIds.put(R.id.tv_push_again, 9);
        sViewsWithIds.put(R.id.ll_phone, 10);
        sViewsWithIds.put(R.id.tv_phone_name, 11);
        sViewsWithIds.put(R.id.ll_input_sms, 12);
        sViewsWithIds.put(R.id.et_input_phone_sms, 13);
        sViewsWithIds.put(R.id.tv_get_phone_sms, 14);
        sViewsWithIds.put(R.id.tv_check_phone_sms, 15);
        sViewsWithIds.put(R.id.group_token_check_layout, 16);
        sViewsWithIds.put(R.id.group_device_check_layout, 17);
        sViewsWithIds.put(R.id.group_phone_check_layout, 18);
        sViewsWithIds.put(R.id.phone_check_layout, 19);
        sViewsWithIds.put(R.id.token_check_layout, 20);
        sViewsWithIds.put(R.id.device_check_layout, 21);
        sViewsWithIds.put(R.id.tv_other_check_style_title, 22);
    }
    /**
     * Root of the layout, taken from slot 0 rather than passed to the superclass.
     */
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentForCheckBandingTokenBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 23 covers slot 0 for the root plus the 22 id slots in the table; no
        // included layouts are passed, since sIncludes is null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    public FragmentForCheckBandingTokenBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.EditText) bindings[13]
            , (VerifyCodeInput) bindings[6]
            , (androidx.constraintlayout.widget.Group) bindings[17]
            , (androidx.constraintlayout.widget.Group) bindings[18]
            , (androidx.constraintlayout.widget.Group) bindings[16]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting only bit 0 marks a single pending pass; requestRebind then schedules
                // executeBindings.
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
