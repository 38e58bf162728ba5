/*
 * Collects the views of one inflated layout into final fields so callers can reach them directly
 * without repeated lookups. The static bind method finds eight child views under the given root by
 * resource ID, then casts the root to ConstraintLayout and passes all nine views to the
 * constructor. Lookups happen in a fixed sequence; the first absent view aborts binding with a
 * NullPointerException carrying that view's resource name, so a caller never receives an object
 * with a missing field.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dandelion.com.oray.dandelion.R;

public final class FragmentAdvertiseBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final LinearLayout skipButton;

    @NonNull
    public final FrameLayout splashContainer;

    @NonNull
    public final ImageView appLogo;

    @NonNull
    public final ImageView adImage;

    @NonNull
    public final LinearLayout startLayout;

    @NonNull
    public final TextView adClickText;

    @NonNull
    public final TextView sloganText;

    @NonNull
    public final TextView jumpTimeText;

    /**
     * Assigns the given views to the final fields as is; nothing here checks them, so callers that
     * skip bind are responsible for passing non-null views.
     */
    public FragmentAdvertiseBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull LinearLayout skipButton, @NonNull FrameLayout splashContainer,
            @NonNull ImageView appLogo, @NonNull ImageView adImage, @NonNull LinearLayout startLayout,
            @NonNull TextView adClickText, @NonNull TextView sloganText,
            @NonNull TextView jumpTimeText) {
        this.rootLayout = rootLayout;
        this.skipButton = skipButton;
        this.splashContainer = splashContainer;
        this.appLogo = appLogo;
        this.adImage = adImage;
        this.startLayout = startLayout;
        this.adClickText = adClickText;
        this.sloganText = sloganText;
        this.jumpTimeText = jumpTimeText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * Walks the IDs in declaration order inside a labeled block; because id is updated before each
     * lookup, a break leaves id pointing at the missing view, e.g. if btn_skip exists but
     * fl_splash_container does not, the error names fl_splash_container and no later ID is
     * searched.
     */
    @NonNull
    public static FragmentAdvertiseBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Searches the view tree under rootView rather than using rootView itself, which is
            // why the root is cast separately when the binding is built.
            id = R.id.btn_skip;
            LinearLayout skipButton = ViewBindings.findChildViewById(rootView, id);
            if (skipButton == null) {
                break missingId;
            }

            id = R.id.fl_splash_container;
            FrameLayout splashContainer = ViewBindings.findChildViewById(rootView, id);
            if (splashContainer == null) {
                break missingId;
            }

            id = R.id.img_app_logo;
            ImageView appLogo = ViewBindings.findChildViewById(rootView, id);
            if (appLogo == null) {
                break missingId;
            }

            id = R.id.iv_ad;
            ImageView adImage = ViewBindings.findChildViewById(rootView, id);
            if (adImage == null) {
                break missingId;
            }

            id = R.id.ll_start;
            LinearLayout startLayout = ViewBindings.findChildViewById(rootView, id);
            if (startLayout == null) {
                break missingId;
            }

            id = R.id.tv_ad_click;
            TextView adClickText = ViewBindings.findChildViewById(rootView, id);
            if (adClickText == null) {
                break missingId;
            }

            id = R.id.tv_app_slogan;
            TextView sloganText = ViewBindings.findChildViewById(rootView, id);
            if (sloganText == null) {
                break missingId;
            }

            id = R.id.tv_jump_time;
            TextView jumpTimeText = ViewBindings.findChildViewById(rootView, id);
            if (jumpTimeText == null) {
                break missingId;
            }

            // Runs only when all eight children were found; the root must itself be a
            // ConstraintLayout or this cast fails with ClassCastException before any binding
            // exists.
            return new FragmentAdvertiseBinding((ConstraintLayout) rootView, skipButton,
                    splashContainer, appLogo, adImage, startLayout, adClickText, sloganText,
                    jumpTimeText);
        }
        // Translates the numeric ID left in id into its package:type/entry resource name, giving
        // the thrown exception a readable identifier for the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
