/*
 * Binds the single-button include layout by finding the submit button under a given root and
 * wrapping both. bind either returns a complete binding or throws with the missing view's resource
 * name.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dandelion.com.oray.dandelion.R;

/**
 * View binding for include_next_button.xml: the single submit button.
 */
public final class IncludeNextButtonBinding implements ViewBinding {

    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final Button btnSubmit;

    public IncludeNextButtonBinding(@NonNull FrameLayout rootView, @NonNull Button btnSubmit) {
        this.rootView = rootView;
        this.btnSubmit = btnSubmit;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IncludeNextButtonBinding bind(@NonNull View rootView) {
        int id = R.id.btn_submit;
        // Searches among rootView's children for the id and returns null when nothing matches.
        Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
        if (btnSubmit == null) {
            // The id is turned into its resource name so the failure names the view that is
            // missing.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // rootView is cast to FrameLayout; passing a root of any other type throws
        // ClassCastException here.
        return new IncludeNextButtonBinding((FrameLayout) rootView, btnSubmit);
    }
}
