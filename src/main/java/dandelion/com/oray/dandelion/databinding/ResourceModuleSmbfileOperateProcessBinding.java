/*
 * Binds the view tree of a file-operation progress panel. bind searches below the given root for a
 * result image, three text views and a plain view, and the constructor stores them in final fields
 * alongside the root. The root does double duty as operateLayout, so both fields point to one
 * object. The first child that cannot be found ends the search with a NullPointerException naming
 * its resource, and a root that is not a ConstraintLayout fails at the cast.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dandelion.com.oray.dandelion.R;

public final class ResourceModuleSmbfileOperateProcessBinding implements ViewBinding  {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageFilterView imgOperateResult;

    @NonNull
    public final ConstraintLayout operateLayout;

    @NonNull
    public final TextView tvOperateAction;

    @NonNull
    public final TextView tvOperateDesc;

    @NonNull
    public final TextView tvOperateResult;

    @NonNull
    public final View viewOperateLayout;

    public ResourceModuleSmbfileOperateProcessBinding(@NonNull ConstraintLayout rootView,
                                                       @NonNull ImageFilterView imgOperateResult, @NonNull ConstraintLayout operateLayout,
                                                       @NonNull TextView tvOperateAction, @NonNull TextView tvOperateDesc,
                                                       @NonNull TextView tvOperateResult, @NonNull View viewOperateLayout) {
        this.rootView = rootView;
        this.imgOperateResult = imgOperateResult;
        this.operateLayout = operateLayout;
        this.tvOperateAction = tvOperateAction;
        this.tvOperateDesc = tvOperateDesc;
        this.tvOperateResult = tvOperateResult;
        this.viewOperateLayout = viewOperateLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ResourceModuleSmbfileOperateProcessBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so a break exits with id naming the missing view; lookups
        // run image, action, description, result, then plain view, and only the first miss is
        // reported.
        missingId: {
            id = R.id.img_operate_result;
            ImageFilterView imgOperateResult = ViewBindings.findChildViewById(rootView, id);
            if (imgOperateResult == null) {
                break missingId;
            }

            // The root view itself serves as the operate layout
            ConstraintLayout operateLayout = (ConstraintLayout) rootView;

            id = R.id.tv_operate_action;
            TextView tvOperateAction = ViewBindings.findChildViewById(rootView, id);
            if (tvOperateAction == null) {
                break missingId;
            }

            id = R.id.tv_operate_desc;
            TextView tvOperateDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvOperateDesc == null) {
                break missingId;
            }

            id = R.id.tv_operate_result;
            TextView tvOperateResult = ViewBindings.findChildViewById(rootView, id);
            if (tvOperateResult == null) {
                break missingId;
            }

            // Declared as plain View, so any widget type carrying this ID passes the check.
            id = R.id.view_operate_layout;
            View viewOperateLayout = ViewBindings.findChildViewById(rootView, id);
            if (viewOperateLayout == null) {
                break missingId;
            }

            // operateLayout and rootView here are the same object, so layout changes made through
            // either field affect one view.
            return new ResourceModuleSmbfileOperateProcessBinding((ConstraintLayout) rootView,
                    imgOperateResult, operateLayout, tvOperateAction, tvOperateDesc, tvOperateResult,
                    viewOperateLayout);
        }
        // getResourceName returns the package:type/entry form, so the message identifies exactly
        // which child was absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
