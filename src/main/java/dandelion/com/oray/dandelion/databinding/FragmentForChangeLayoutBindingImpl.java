/*
 * Builds the FragmentForChangeLayoutBinding parent from an eighteen-slot view tree. Slot 0 is the
 * root ConstraintLayout, and sViewsWithIds assigns the seventeen ids indices 1 to 17 in the order
 * they are put. The second constructor hands fifteen typed views and two plain Views to the
 * parent, keeps the root, stores this binding on it and calls invalidateAll to request a rebind.
 * No variables or observed fields exist, so setVariable stores nothing, onFieldChange returns
 * false and executeBindings only clears the dirty flag that hasPendingBindings reads.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dandelion.com.oray.dandelion.R;

public class FragmentForChangeLayoutBindingImpl extends FragmentForChangeLayoutBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.header, 1);
        sViewsWithIds.put(R.id.fl_back, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.tv_complete, 4);
        sViewsWithIds.put(R.id.tv_change_layout_desc, 5);
        sViewsWithIds.put(R.id.view_visitor_bg, 6);
        sViewsWithIds.put(R.id.img_visitor, 7);
        sViewsWithIds.put(R.id.tv_visitor_title, 8);
        sViewsWithIds.put(R.id.tv_visitor_desc, 9);
        sViewsWithIds.put(R.id.img_choose_visitor, 10);
        sViewsWithIds.put(R.id.view_person_bg, 11);
        sViewsWithIds.put(R.id.img_person, 12);
        sViewsWithIds.put(R.id.tv_person_title, 13);
        sViewsWithIds.put(R.id.tv_person_desc, 14);
        sViewsWithIds.put(R.id.img_choose_person, 15);
        sViewsWithIds.put(R.id.tv_ent_pre, 16);
        sViewsWithIds.put(R.id.tv_ent_desc, 17);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentForChangeLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 slots are used: the highest index in sViewsWithIds is 17, and slot 0 belongs to the
        // root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    public FragmentForChangeLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments use the parent's parameter order. bindings[2] (fl_back) comes before
        // bindings[1] (header), and img_choose_person at index 15 is the third argument.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.view.View) bindings[11]
            , (android.view.View) bindings[6]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting bit 0 marks a pending rebind. requestRebind leads to executeBindings,
                // which resets the flag to 0, and until then hasPendingBindings reports true.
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
