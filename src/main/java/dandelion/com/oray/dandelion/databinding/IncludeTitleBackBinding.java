/*
 * Wraps the back icon and title text of the title include layout together with its RelativeLayout
 * root. bind either fills both fields or throws naming the first id it could not find.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dandelion.com.oray.dandelion.R;

/**
 * View binding for include_title_back.xml: the back icon and the page title.
 */
public final class IncludeTitleBackBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final TextView tvTitle;

    public IncludeTitleBackBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBack,
                                   @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Looks up the two children; the first one not found aborts with its name.
     */
    @NonNull
    public static IncludeTitleBackBinding bind(@NonNull View rootView) {
        // Keeps the id currently being looked up, so after a break it still names the view that
        // was missing.
        int id;
        // Any lookup that returns null breaks out of this block, skipping the construction and
        // landing on the shared throw. If iv_back is missing, tv_title is never searched.
        missingId: {
            id = R.id.iv_back;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // Reached only when both views were found; the root is cast to RelativeLayout, so a
            // different root type fails with ClassCastException.
            return new IncludeTitleBackBinding((RelativeLayout) rootView, ivBack, tvTitle);
        }
        // Runs only after a break; the message carries the resource name of the id stored at that
        // moment.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
