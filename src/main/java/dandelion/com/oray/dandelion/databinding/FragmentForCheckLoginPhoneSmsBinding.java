/*
 * Holds the six views of a ConstraintLayout screen and builds that holder from an inflated root.
 * bind looks up five children by id in a fixed order inside a labeled block, keeping the id under
 * test in a variable declared outside it. The first lookup that returns null breaks out, and the
 * code after the block turns that id into its resource name and throws. When all five are found,
 * the block returns the new holder instead. The public fields carry names that differ from the
 * layout ids they come from, so inputPhoneText holds tv_input_phone.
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
import dandelion.com.oray.dandelion.widget.VerifyCodeInput;

public final class FragmentForCheckLoginPhoneSmsBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final VerifyCodeInput input;

    @NonNull
    public final ImageView backImage;

    @NonNull
    public final TextView smsText;

    @NonNull
    public final TextView inputPhoneText;

    @NonNull
    public final TextView inputTitleText;

    /**
     * Only assigns, so callers must pass the views in this parameter order, which bind does.
     */
    public FragmentForCheckLoginPhoneSmsBinding(@NonNull ConstraintLayout rootView,
                                                @NonNull VerifyCodeInput et_input_sms,
                                                @NonNull ImageView img_back,
                                                @NonNull TextView tv_get_sms,
                                                @NonNull TextView tv_input_phone,
                                                @NonNull TextView tv_input_title) {
        this.rootLayout = rootView;
        this.input = et_input_sms;
        this.backImage = img_back;
        this.smsText = tv_get_sms;
        this.inputPhoneText = tv_input_phone;
        this.inputTitleText = tv_input_title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static FragmentForCheckLoginPhoneSmsBinding bind(@NonNull View rootView) {
        int id;
        // Worked case: if et_input_sms and img_back are found but tv_get_sms is not, id still
        // equals R.id.tv_get_sms at the break, so that name appears in the exception message.
        missingId: {
            id = R.id.et_input_sms;
            VerifyCodeInput et_input_sms = ViewBindings.findChildViewById(rootView, id);
            if (et_input_sms == null) {
                break missingId;
            }

            id = R.id.img_back;
            ImageView img_back = ViewBindings.findChildViewById(rootView, id);
            if (img_back == null) {
                break missingId;
            }

            id = R.id.tv_get_sms;
            TextView tv_get_sms = ViewBindings.findChildViewById(rootView, id);
            if (tv_get_sms == null) {
                break missingId;
            }

            id = R.id.tv_input_phone;
            TextView tv_input_phone = ViewBindings.findChildViewById(rootView, id);
            if (tv_input_phone == null) {
                break missingId;
            }

            id = R.id.tv_input_title;
            TextView tv_input_title = ViewBindings.findChildViewById(rootView, id);
            if (tv_input_title == null) {
                break missingId;
            }

            // The cast assumes the root view is a ConstraintLayout; any other root type throws
            // ClassCastException here.
            return new FragmentForCheckLoginPhoneSmsBinding((ConstraintLayout) rootView,
                    et_input_sms, img_back, tv_get_sms,
                    tv_input_phone, tv_input_title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
