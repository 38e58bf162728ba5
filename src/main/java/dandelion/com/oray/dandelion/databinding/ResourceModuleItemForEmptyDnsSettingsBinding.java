/*
 * Holds typed references to a ConstraintLayout root and five of its child views: a Group, an
 * ImageView and three TextViews. The static bind method looks up each child by resource ID under a
 * given root view and passes them with the root to the constructor. If any child is absent, bind
 * throws NullPointerException naming that ID. getRoot returns the stored root.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dandelion.com.oray.dandelion.R;

public final class ResourceModuleItemForEmptyDnsSettingsBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final Group groupEmptyFailure;

    @NonNull
    public final ImageView imgEmptyIcon;

    /**
     * Same object as rootView when created by bind, since both come from casting the root passed
     * in.
     */
    @NonNull
    public final ConstraintLayout constraintLaoyut;

    @NonNull
    public final TextView tvEmptyAgain;

    @NonNull
    public final TextView tvEmptyDesc;

    @NonNull
    public final TextView tvEmptyErrorPre;

    public ResourceModuleItemForEmptyDnsSettingsBinding(@NonNull ConstraintLayout rootView,
            @NonNull Group groupEmptyFailure, @NonNull ImageView imgEmptyIcon,
            @NonNull ConstraintLayout constraintLaoyut, @NonNull TextView tvEmptyAgain,
            @NonNull TextView tvEmptyDesc, @NonNull TextView tvEmptyErrorPre) {
        this.rootView = rootView;
        this.groupEmptyFailure = groupEmptyFailure;
        this.imgEmptyIcon = imgEmptyIcon;
        this.constraintLaoyut = constraintLaoyut;
        this.tvEmptyAgain = tvEmptyAgain;
        this.tvEmptyDesc = tvEmptyDesc;
        this.tvEmptyErrorPre = tvEmptyErrorPre;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ResourceModuleItemForEmptyDnsSettingsBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this labeled block with id still holding the ID that
        // was not found; success returns from inside, so the code after the block runs only on
        // failure.
        missingId: {
            id = R.id.group_empty_failure;
            // ViewBindings.findChildViewById searches the views under rootView, not rootView
            // itself, and gives null when none matches.
            Group groupEmptyFailure = ViewBindings.findChildViewById(rootView, id);
            if (groupEmptyFailure == null) {
                break missingId;
            }

            id = R.id.img_empty_icon;
            ImageView imgEmptyIcon = ViewBindings.findChildViewById(rootView, id);
            if (imgEmptyIcon == null) {
                break missingId;
            }

            // Cast, not looked up: a root that is not a ConstraintLayout throws ClassCastException
            // here, but only after the group and icon checks have passed.
            ConstraintLayout constraintLaoyut = (ConstraintLayout) rootView;

            id = R.id.tv_empty_again;
            TextView tvEmptyAgain = ViewBindings.findChildViewById(rootView, id);
            if (tvEmptyAgain == null) {
                break missingId;
            }

            id = R.id.tv_empty_desc;
            TextView tvEmptyDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvEmptyDesc == null) {
                break missingId;
            }

            id = R.id.tv_empty_error_pre;
            TextView tvEmptyErrorPre = ViewBindings.findChildViewById(rootView, id);
            if (tvEmptyErrorPre == null) {
                break missingId;
            }

            return new ResourceModuleItemForEmptyDnsSettingsBinding((ConstraintLayout) rootView,
                    groupEmptyFailure, imgEmptyIcon, constraintLaoyut, tvEmptyAgain, tvEmptyDesc,
                    tvEmptyErrorPre);
        }
        // Example: if only tv_empty_desc is absent, id holds R.id.tv_empty_desc and the message
        // ends with its full resource name in package:id/tv_empty_desc form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
