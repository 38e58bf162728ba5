/*
 * Builds the binding for the password or SMS check screen from an inflated root. The public
 * constructor collects the views into an array, and the second casts each slot, hands it to the
 * base in parameter order, then marks the binding dirty. Included layouts are wrapped with their
 * own bind methods. Since there are no variables or observed fields, a rebind pass only clears the
 * dirty flag and never writes to a view.
 */
package dandelion.com.oray.dandelion.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import dandelion.com.oray.dandelion.R;

/**
 * Binds fragment_for_check_pass_style.xml.
 * Slot 0 of the bindings array is the root; the views with ids take slots 1 to 10.
 * It declares no variables, so it only wires views and tracks one dirty bit.
 */
public class FragmentForCheckPassStyleBindingImpl extends FragmentForCheckPassStyleBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Keys are view ids and values are slot indexes in the bindings array; include_title at 1
        // and include_next at 10 are include roots, which the constructor wraps with bind.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.include_title, 1);
        sViewsWithIds.put(R.id.tv_account, 2);
        sViewsWithIds.put(R.id.ll_pwd_style, 3);
        sViewsWithIds.put(R.id.et_password, 4);
        sViewsWithIds.put(R.id.iv_show_pwd, 5);
        sViewsWithIds.put(R.id.ll_phone_style, 6);
        sViewsWithIds.put(R.id.et_sms_code, 7);
        sViewsWithIds.put(R.id.tv_get_sms, 8);
        sViewsWithIds.put(R.id.tv_change_style, 9);
        sViewsWithIds.put(R.id.include_next, 10);
    }
    // views
    @NonNull
    public final LinearLayout mboundView0;

    public FragmentForCheckPassStyleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 11 is the root's slot 0 plus the 10 mapped ids; mapBindings fills each
        // slot with the view carrying that id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    public FragmentForCheckPassStyleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // An empty include slot yields null instead of a bind call; the other slots are cast
        // directly, so a view of another type fails with ClassCastException here.
        super(bindingComponent, root, 0
            , (EditText) bindings[4]
            , (EditText) bindings[7]
            , bindings[10] != null ? IncludeNextButtonBinding.bind((View) bindings[10]) : null
            , bindings[1] != null ? IncludeTitleBackBinding.bind((View) bindings[1]) : null
            , (ImageView) bindings[5]
            , (LinearLayout) bindings[6]
            , (LinearLayout) bindings[3]
            , (TextView) bindings[2]
            , (TextView) bindings[9]
            , (TextView) bindings[8]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Placed last so the first rebind pass runs only after every field, including mboundView0,
        // is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones starting value with bit 0 alone; the field initializer has
                // already run, because it executes right after the super constructor returns.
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
