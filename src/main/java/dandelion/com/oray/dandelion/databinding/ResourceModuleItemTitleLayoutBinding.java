/*
 * Binds a title bar layout: bind finds a back image and two text views under a given root, and the
 * constructor keeps them, with the root, in final fields. A missing child stops the search and
 * raises a NullPointerException naming its resource, and the root must be a ConstraintLayout for
 * the cast to succeed.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dandelion.com.oray.dandelion.R;

public final class ResourceModuleItemTitleLayoutBinding implements ViewBinding  {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView imgBack;

    @NonNull
    public final TextView tvClear;

    @NonNull
    public final TextView tvTitle;

    public ResourceModuleItemTitleLayoutBinding(@NonNull ConstraintLayout rootView,
                                                 @NonNull ImageView imgBack, @NonNull TextView tvClear, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.imgBack = imgBack;
        this.tvClear = tvClear;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ResourceModuleItemTitleLayoutBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup assigns id before searching, so breaking out of this labeled block leaves id
        // on the view that was not found; the order is back, clear, then title, and the first miss
        // is reported.
        missingId: {
            id = R.id.img_back;
            ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
            if (imgBack == null) {
                break missingId;
            }

            id = R.id.tv_clear;
            TextView tvClear = ViewBindings.findChildViewById(rootView, id);
            if (tvClear == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            return new ResourceModuleItemTitleLayoutBinding((ConstraintLayout) rootView, imgBack,
                    tvClear, tvTitle);
        }
        // getResourceName gives the full package:type/entry name, so a missing tv_clear yields a
        // message ending in that entry's qualified name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
