/*
 * Holds typed references to twenty-five named children of a ConstraintLayout screen plus the root,
 * and builds them from an inflated view. bind searches for each id in a fixed order, keeping the
 * current id in a variable outside a labeled block. The first missing view breaks out, and its
 * resource name goes into a NullPointerException. The constructor is called only when every lookup
 * succeeds, with arguments in its exact parameter order, so every field is set. Several fields are
 * named differently from their ids; for example, headerLayout comes from R.id.header and
 * descLayout from R.id.ll_desc_layout.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dandelion.com.oray.dandelion.R;

public final class FragmentForClosePeriodPayBinding implements ViewBinding {
    /**
     * Root of the binding, set from the view passed to bind after it is cast to ConstraintLayout.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final FrameLayout backLayout;

    /**
     * Filled from R.id.header, found through a local called title_layout.
     */
    @NonNull
    public final RelativeLayout headerLayout;

    /**
     * The four advan images are numbered 1 to 4 like the up and down text fields; all four are
     * required, so a layout lacking any one makes bind throw.
     */
    @NonNull
    public final ImageView advan1Image;

    @NonNull
    public final ImageView advan2Image;

    @NonNull
    public final ImageView advan3Image;

    @NonNull
    public final ImageView advan4Image;

    /**
     * levelIconImage and moreImage come from R.id.img_level_icon and R.id.img_more, the lookups
     * that follow the four advan images.
     */
    @NonNull
    public final ImageView levelIconImage;

    @NonNull
    public final ImageView moreImage;


    /**
     * Comes from R.id.ll_desc_layout, which bind stores in a local named middle_layout before
     * passing it here.
     */
    @NonNull
    public final LinearLayout descLayout;

    /**
     * A Guideline is found by id like any other child, so removing it from the layout also makes
     * bind fail.
     */
    @NonNull
    public final Guideline middleLine;

    @NonNull
    public final TextView advan1DownText;

    @NonNull
    public final TextView advan1UpText;

    @NonNull
    public final TextView advan2DownText;

    @NonNull
    public final TextView advan2UpText;

    @NonNull
    public final TextView advan3DownText;

    @NonNull
    public final TextView advan3UpText;

    @NonNull
    public final TextView advan4DownText;

    @NonNull
    public final TextView advan4UpText;

    /**
     * closeText and the separate closeView field come from different ids, tv_close and view_close.
     */
    @NonNull
    public final TextView closeText;

    @NonNull
    public final TextView serverNameText;

    @NonNull
    public final TextView serverOvertimeText;

    @NonNull
    public final TextView titleText;

    /**
     * These three are typed as plain View, so callers get only View methods on them without a
     * cast.
     */
    @NonNull
    public final View bgView;

    @NonNull
    public final View closeView;

    @NonNull
    public final View divideLineView;


    /**
     * Only assigns and checks nothing, so a direct caller must supply views in this exact order;
     * several neighbouring parameters share a type, and a swap would still compile.
     */
    public FragmentForClosePeriodPayBinding(@NonNull ConstraintLayout rootView,
                                            @NonNull FrameLayout back_layout,
                                            @NonNull RelativeLayout title_layout,
                                            @NonNull ImageView img_advan_1_image,
                                            @NonNull ImageView img_advan_2_image,
                                            @NonNull ImageView img_advan_3_image,
                                            @NonNull ImageView img_advan_4_image,
                                            @NonNull ImageView img_level_icon_image,
                                            @NonNull ImageView img_more_image,
                                            @NonNull LinearLayout ll_desc_layout,
                                            @NonNull Guideline middle_line,
                                            @NonNull TextView tv_advan_1_down_text,
                                            @NonNull TextView tv_advan_1_up_text,
                                            @NonNull TextView tv_advan_2_down_text,
                                            @NonNull TextView tv_advan_2_up_text,
                                            @NonNull TextView tv_advan_3_down_text,
                                            @NonNull TextView tv_advan_3_up_text,
                                            @NonNull TextView tv_advan_4_down_text,
                                            @NonNull TextView tv_advan_4_up_text,
                                            @NonNull TextView tv_close_text,
                                            @NonNull TextView tv_server_name_text,
                                            @NonNull TextView tv_server_overtime_text,
                                            @NonNull TextView tv_title_text,
                                            @NonNull View view_bg_view,
                                            @NonNull View view_close_view,
                                            @NonNull View view_divide_line_view) {
        this.rootLayout = rootView;
        this.backLayout = back_layout;
        this.headerLayout = title_layout;
        this.advan1Image = img_advan_1_image;
        this.advan2Image = img_advan_2_image;
        this.advan3Image = img_advan_3_image;
        this.advan4Image = img_advan_4_image;
        this.levelIconImage = img_level_icon_image;
        this.moreImage = img_more_image;
        this.descLayout = ll_desc_layout;
        this.middleLine = middle_line;
        this.advan1DownText = tv_advan_1_down_text;
        this.advan1UpText = tv_advan_1_up_text;
        this.advan2DownText = tv_advan_2_down_text;
        this.advan2UpText = tv_advan_2_up_text;
        this.advan3DownText = tv_advan_3_down_text;
        this.advan3UpText = tv_advan_3_up_text;
        this.advan4DownText = tv_advan_4_down_text;
        this.advan4UpText = tv_advan_4_up_text;
        this.closeText = tv_close_text;
        this.serverNameText = tv_server_name_text;
        this.serverOvertimeText = tv_server_overtime_text;
        this.titleText = tv_title_text;
        this.bgView = view_bg_view;
        this.closeView = view_close_view;
        this.divideLineView = view_divide_line_view;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the same root that bind cast and passed in; it is not looked up again.
        return rootLayout;
    }

    /**
     * Any missing child stops the search at once, and later ids are not looked up.
     */
    @NonNull
    public static FragmentForClosePeriodPayBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block, so that after a break it still holds the id whose
        // lookup failed.
        int id;
        // Trace: if fl_back and header are found but img_advan_1 is not, id equals
        // R.id.img_advan_1 at the break, and the exception names that resource.
        missingId: {
            id = R.id.fl_back;
            // findChildViewById searches the views under rootView and returns null when none has
            // the id; the result is cast to the declared local type, so a view of another class
            // throws ClassCastException.
            FrameLayout fl_back = ViewBindings.findChildViewById(rootView, id);
            if (fl_back == null) {
                break missingId;
            }

            // This lookup fills the constructor's title_layout parameter, which becomes
            // headerLayout.
            id = R.id.header;
            RelativeLayout title_layout = ViewBindings.findChildViewById(rootView, id);
            if (title_layout == null) {
                break missingId;
            }

            id = R.id.img_advan_1;
            ImageView img_advan_1 = ViewBindings.findChildViewById(rootView, id);
            if (img_advan_1 == null) {
                break missingId;
            }

            id = R.id.img_advan_2;
            ImageView img_advan_2 = ViewBindings.findChildViewById(rootView, id);
            if (img_advan_2 == null) {
                break missingId;
            }

            id = R.id.img_advan_3;
            ImageView img_advan_3 = ViewBindings.findChildViewById(rootView, id);
            if (img_advan_3 == null) {
                break missingId;
            }

            id = R.id.img_advan_4;
            ImageView img_advan_4 = ViewBindings.findChildViewById(rootView, id);
            if (img_advan_4 == null) {
                break missingId;
            }

            id = R.id.img_level_icon;
            ImageView img_level_icon = ViewBindings.findChildViewById(rootView, id);
            if (img_level_icon == null) {
                break missingId;
            }

            id = R.id.img_more;
            ImageView img_more = ViewBindings.findChildViewById(rootView, id);
            if (img_more == null) {
                break missingId;
            }

            // The local name middle_layout differs from the field it fills, descLayout; middleLine
            // comes from the next lookup instead.
            id = R.id.ll_desc_layout;
            LinearLayout middle_layout = ViewBindings.findChildViewById(rootView, id);
            if (middle_layout == null) {
                break missingId;
            }

            id = R.id.middle_line;
            Guideline middle_line = ViewBindings.findChildViewById(rootView, id);
            if (middle_line == null) {
                break missingId;
            }

            // Eight text lookups follow, a down and an up one for each of the four numbered advan
            // entries, in the same down-before-up order the constructor expects.
            id = R.id.tv_advan_1_down;
            TextView tv_advan_1_down = ViewBindings.findChildViewById(rootView, id);
            if (tv_advan_1_down == null) {
                break missingId;
            }

            id = R.id.tv_advan_1_up;
            TextView tv_advan_1_up = ViewBindings.findChildViewById(rootView, id);
            if (tv_advan_1_up == null) {
                break missingId;
            }

            id = R.id.tv_advan_2_down;
            TextView tv_advan_2_down = ViewBindings.findChildViewById(rootView, id);
            if (tv_advan_2_down == null) {
                break missingId;
            }

            id = R.id.tv_advan_2_up;
            TextView tv_advan_2_up = ViewBindings.findChildViewById(rootView, id);
            if (tv_advan_2_up == null) {
                break missingId;
            }

            id = R.id.tv_advan_3_down;
            TextView tv_advan_3_down = ViewBindings.findChildViewById(rootView, id);
            if (tv_advan_3_down == null) {
                break missingId;
            }

            id = R.id.tv_advan_3_up;
            TextView tv_advan_3_up = ViewBindings.findChildViewById(rootView, id);
            if (tv_advan_3_up == null) {
                break missingId;
            }

            id = R.id.tv_advan_4_down;
            TextView tv_advan_4_down = ViewBindings.findChildViewById(rootView, id);
            if (tv_advan_4_down == null) {
                break missingId;
            }

            id = R.id.tv_advan_4_up;
            TextView tv_advan_4_up = ViewBindings.findChildViewById(rootView, id);
            if (tv_advan_4_up == null) {
                break missingId;
            }

            // The next four lookups fill closeText, serverNameText, serverOvertimeText and
            // titleText.
            id = R.id.tv_close;
            TextView tv_close = ViewBindings.findChildViewById(rootView, id);
            if (tv_close == null) {
                break missingId;
            }

            id = R.id.tv_server_name;
            TextView tv_server_name = ViewBindings.findChildViewById(rootView, id);
            if (tv_server_name == null) {
                break missingId;
            }

            id = R.id.tv_server_overtime;
            TextView tv_server_overtime = ViewBindings.findChildViewById(rootView, id);
            if (tv_server_overtime == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tv_title = ViewBindings.findChildViewById(rootView, id);
            if (tv_title == null) {
                break missingId;
            }

            // The last three lookups need only View, so any widget class with these ids passes.
            id = R.id.view_bg;
            View view_bg = ViewBindings.findChildViewById(rootView, id);
            if (view_bg == null) {
                break missingId;
            }

            id = R.id.view_close;
            View view_close = ViewBindings.findChildViewById(rootView, id);
            if (view_close == null) {
                break missingId;
            }

            id = R.id.view_divide_line;
            View view_divide_line = ViewBindings.findChildViewById(rootView, id);
            if (view_divide_line == null) {
                break missingId;
            }

            // Reached only after all twenty-five lookups succeed; the cast assumes rootView itself
            // is a ConstraintLayout, otherwise ClassCastException is thrown here.
            return new FragmentForClosePeriodPayBinding((ConstraintLayout) rootView, fl_back,
                    title_layout, img_advan_1, img_advan_2, img_advan_3, img_advan_4,
                    img_level_icon, img_more, middle_layout, middle_line, tv_advan_1_down,
                    tv_advan_1_up, tv_advan_2_down, tv_advan_2_up, tv_advan_3_down, tv_advan_3_up,
                    tv_advan_4_down, tv_advan_4_up, tv_close, tv_server_name, tv_server_overtime,
                    tv_title, view_bg, view_close, view_divide_line);
        }
        // getResourceName turns the failed id into its package:type/name form for the message, and
        // runs only on the failure path.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
