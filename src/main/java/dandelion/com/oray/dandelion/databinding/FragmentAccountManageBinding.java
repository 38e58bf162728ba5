/*
 * Holds ready references to the views of one inflated layout so callers avoid repeated ID lookups.
 * The static bind method searches the given root for six child views by resource ID, casts the
 * root itself to ConstraintLayout, and hands all seven to the constructor, whose final fields are
 * set once. If any child is absent, bind stops at the first missing ID and throws a
 * NullPointerException naming it instead of returning a partial binding.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dandelion.com.oray.dandelion.R;

public final class FragmentAccountManageBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final FrameLayout backLayout;

    @NonNull
    public final RelativeLayout headLayout;

    @NonNull
    public final ImageView rightImage;

    @NonNull
    public final LinearLayout addLayout;

    @NonNull
    public final RecyclerView accountList;

    @NonNull
    public final TextView titleText;

    /**
     * Stores the views exactly as given and checks none of them; only bind verifies that each one
     * exists, so direct callers must supply non-null views themselves.
     */
    public FragmentAccountManageBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull FrameLayout backLayout, @NonNull RelativeLayout headLayout,
            @NonNull ImageView rightImage, @NonNull LinearLayout addLayout,
            @NonNull RecyclerView accountList, @NonNull TextView titleText) {
        this.rootLayout = rootLayout;
        this.backLayout = backLayout;
        this.headLayout = headLayout;
        this.rightImage = rightImage;
        this.addLayout = addLayout;
        this.accountList = accountList;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * Every step assigns id before its lookup, so when a break leaves the labeled block, id still
     * names the view that was not found; lookups run in a fixed order and the first missing one
     * decides the message.
     */
    @NonNull
    public static FragmentAccountManageBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.fl_back;
            FrameLayout backLayout = ViewBindings.findChildViewById(rootView, id);
            if (backLayout == null) {
                break missingId;
            }

            id = R.id.g_head_4;
            RelativeLayout headLayout = ViewBindings.findChildViewById(rootView, id);
            if (headLayout == null) {
                break missingId;
            }

            id = R.id.iv_right;
            ImageView rightImage = ViewBindings.findChildViewById(rootView, id);
            if (rightImage == null) {
                break missingId;
            }

            id = R.id.ll_add_layout;
            LinearLayout addLayout = ViewBindings.findChildViewById(rootView, id);
            if (addLayout == null) {
                break missingId;
            }

            id = R.id.rv_account;
            RecyclerView accountList = ViewBindings.findChildViewById(rootView, id);
            if (accountList == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // Reached only after all six lookups succeed; if the root is not a ConstraintLayout,
            // the cast throws ClassCastException here.
            return new FragmentAccountManageBinding((ConstraintLayout) rootView, backLayout,
                    headLayout, rightImage, addLayout, accountList, titleText);
        }
        // Converts the failing numeric ID into its full package:type/entry resource name so the
        // exception message identifies which view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
