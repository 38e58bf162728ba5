/*
 * Connects the phone-binding screen's views to a BindMobileViewModel and keeps one text field in
 * step with the model's phone number. Two dirty bits drive each rebind: 0x1 is set when a model is
 * assigned and 0x2 by invalidateAll. executeBindings takes both bits under the instance lock
 * before it copies the model's number into the field. Typing flows the other way, through the
 * TextWatcher, which writes into the model without touching the dirty bits. No field of the model
 * is observed, so a later change to the number inside the model reaches the field only on the next
 * rebind.
 */
package dandelion.com.oray.dandelion.databinding;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brivatia.basevpn.BR;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.ui.fragment.ent.bindaccount.bindmobile.BindMobileViewModel;

/**
 * Binds mine_module_fragment_for_binding_mobile.xml.
 * Slot 0 of the bindings array is the root; the views with ids take slots 1 to 3 in layout
 * order.
 * The phone input is two-way: its text is written to the view model's phone number as the
 * user types, and executeBindings puts the model's number into it when the model is set.
 */
public class MineModuleFragmentForBindingMobileBindingImpl extends MineModuleFragmentForBindingMobileBinding {

    /**
     * No included layouts are bound here, so mapBindings receives null for them.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each id to its slot in the bindings array; the constructor reads the same slots, so the
     * two must change together.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.img_back, 1);
        sViewsWithIds.put(R.id.et_phone, 2);
        sViewsWithIds.put(R.id.tv_account_login, 3);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public MineModuleFragmentForBindingMobileBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root at 0 plus the three ids, e.g. et_phone fills slot 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    public MineModuleFragmentForBindingMobileBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed local fields; slots 1, 2 and 3 are passed in the base constructor's
        // parameter order.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.EditText) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's plain tag once mapping is done; setRootTag below stores this binding
        // on the root under its own key.
        this.mboundView0.setTag(null);
        this.close.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Copied to a local so the null check and the write use the same model; with no
                // model set, the typed text is not stored anywhere.
                BindMobileViewModel viewModel = mBindMobileViewModel;
                if (viewModel != null) {
                    // Every edit writes the whole current text, e.g. typing "13" sets "1" and then
                    // "13"; this path leaves the dirty bits alone, so it schedules no rebind.
                    viewModel.getPhoneNum().setValue(s.toString());
                }
            }
        });
        setRootTag(root);
        // Sets bit 0x2 and requests the first rebind; with no model yet, that rebind copies
        // nothing.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment, not OR, so a pending 0x1 is replaced, but 0x2 alone already passes
                // the 0x3 test in executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while either bit is set, including the all-ones start value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the view-model id is accepted; any other id returns false, so the caller knows it
        // does not belong to this layout.
        if (BR.bindMobileViewModel == variableId) {
            setBindMobileViewModel((BindMobileViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setBindMobileViewModel(@Nullable BindMobileViewModel bindMobileViewModel) {
        // The field is written before the bit, so the rebind requested below sees the new model; a
        // null model is stored too and makes the next rebind skip the field.
        this.mBindMobileViewModel = bindMobileViewModel;
        synchronized(this) {
            // OR keeps a pending 0x2, e.g. right after construction the flags become 0x3.
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is observed, so no change notification ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Snapshot and clear under one lock, so a bit set after this point schedules a fresh
        // rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BindMobileViewModel viewModel = mBindMobileViewModel;
        // Only a newly set model (or a full rebind) is read, so typing does not loop back into the
        // input.
        if ((dirtyFlags & 0x3L) != 0 && viewModel != null) {
            String phoneNum = viewModel.getPhoneNum().getValue();
            // Skipping equal text avoids resetting the cursor and firing the watcher again; a null
            // number leaves the field untouched.
            if (phoneNum != null && !phoneNum.contentEquals(close.getText())) {
                close.setText(phoneNum);
            }
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
