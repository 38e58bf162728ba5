/*
 * Builds the account-binding screen's binding from an inflated root with a LinearLayout at slot 0
 * and four mapped views. The second constructor casts each slot in base parameter order and marks
 * the binding dirty; with no variables, a rebind pass only clears the flag.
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
 * Binds fragment_for_ent_bind_account.xml.
 * Slot 0 of the bindings array is the root; the views with ids take slots 1 to 4 in layout
 * order.
 * It declares no variables, so it only wires views and tracks one dirty bit.
 */
public class FragmentForEntBindAccountBindingImpl extends FragmentForEntBindAccountBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Ids are numbered in layout order, so each row comes before its text: mobile_item 1,
        // tv_mobile 2, wechat_item 3, tv_wechat 4.
        sViewsWithIds.put(R.id.mobile_item, 1);
        sViewsWithIds.put(R.id.tv_mobile, 2);
        sViewsWithIds.put(R.id.wechat_item, 3);
        sViewsWithIds.put(R.id.tv_wechat, 4);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout mboundView0;

    public FragmentForEntBindAccountBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public FragmentForEntBindAccountBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base takes tvWechat before wechatItem, so slot 4 is passed third and slot 3 fourth;
        // a RelativeLayout cast on slot 4 would fail at run time.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.RelativeLayout) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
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
        // The layout has no variables, so the id and value are ignored and true is returned for
        // any id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag is the whole pass; no view is written, and hasPendingBindings turns
        // false once this runs.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
