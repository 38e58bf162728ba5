/*
 * Static helpers that build the AlertDialogs of the Samba file screens: an expiry notice, a delete
 * confirmation, an upload menu, an operation-failure list and a sort menu. Each show method
 * inflates its layout, creates and shows the dialog, then wires its views to the static handlers
 * below. Most handlers dismiss the dialog and pass the tapped view to a
 * DialogHelper.OnViewClickListener, so the caller can branch on the view id. Sort state lives in
 * the preferences ORDER_FILE_TYPE and ORDER_FILE_MODE, which updateSortViews reads. The click
 * handlers end by reporting the click to the analytics auto-track helper.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import image.transform.RoundedCornersTransformation;

import com.bumptech.glide.Glide;
import com.brivatia.smblib.SMBManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.SmbFileOperateFailureAdapter;

import app.util.SpUtils;

import app.common2.EventTracker;
import app.common2.UiUtils;

/**
 * Dialog helper methods related to Samba files.
 */
public class SmbFileDialogs {

    /**
     * Time-row handler. The listener runs first and the views are re-read from preferences
     * afterward, so the highlight changes only if the listener has already stored a new type or
     * mode. The dialog stays open.
     */
    @SensorsDataInstrumented
    public static void onSortTimeClick(DialogHelper.OnViewClickListener listener, TextView tvTime, TextView tvName, TextView tvSize, ImageView imgTime, ImageView imgName, ImageView imgSize, View view) {
        if (listener != null) {
            listener.onViewSelected(view);
        }
        updateSortViews(tvTime, tvName, tvSize, imgTime, imgName, imgSize);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Same sequence as onSortTimeClick, for the name row.
     */
    @SensorsDataInstrumented
    public static void onSortNameClick(DialogHelper.OnViewClickListener listener, TextView tvTime, TextView tvName, TextView tvSize, ImageView imgTime, ImageView imgName, ImageView imgSize, View view) {
        if (listener != null) {
            listener.onViewSelected(view);
        }
        updateSortViews(tvTime, tvName, tvSize, imgTime, imgName, imgSize);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Same sequence as onSortTimeClick, for the size row.
     */
    @SensorsDataInstrumented
    public static void onSortSizeClick(DialogHelper.OnViewClickListener listener, TextView tvTime, TextView tvName, TextView tvSize, ImageView imgTime, ImageView imgName, ImageView imgSize, View view) {
        if (listener != null) {
            listener.onViewSelected(view);
        }
        updateSortViews(tvTime, tvName, tvSize, imgTime, imgName, imgSize);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Shows a centered notice. text is formatted into the description string. A non-empty
     * speedTime is made visible on an extra line; null or empty leaves that line at its layout
     * default.
     */
    public static void showApplyTimeOverDialog(Context mContext, String text, String speedTime, final DialogHelper.OnViewClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.PersonAccountDialog);
        View v = LayoutInflater.from(mContext).inflate(R.layout.samba_apply_speed_time_over_dialog, null);

        ImageView imgTopBg = v.findViewById(R.id.img_top_bg);
        // Loads the header image through Glide with a 12 dp radius converted to pixels, passing
        // the corner flags true, true, false, false to the transformation.
        Glide.with(imgTopBg).load(R.drawable.dialog_smb_apply_time_over_up_bg).transform(new RoundedCornersTransformation(UiUtils.dpToPx(12, mContext), true, true, false, false)).into(imgTopBg);
        TextView tvTime = v.findViewById(R.id.tv_time_over_sub);
        TextView btnDialog = v.findViewById(R.id.btn_upgrade);
        ImageView imgClose = v.findViewById(R.id.img_close_dialog);
        if (!TextUtils.isEmpty(speedTime)) {
            TextView tvSpeedTime = v.findViewById(R.id.tv_accelerate_time_sub);
            tvSpeedTime.setVisibility(View.VISIBLE);
            tvSpeedTime.setText(speedTime);
        }

        tvTime.setText(mContext.getString(R.string.samba_transfer_apply_time_over_dialog_desc_1, text));
        builder.setView(v);
        AlertDialog mDialog = builder.create();
        mDialog.show();
        // Blocks back-press dismissal, so only the upgrade button and the close icon can close the
        // notice.
        mDialog.setCancelable(false);
        // Both handlers capture the created dialog, which is why they are attached only after
        // create().
        btnDialog.setOnClickListener(v1 -> onApplyUpgradeClick(mDialog, listener, v1));
        imgClose.setOnClickListener(v1 -> onApplyCloseClick(mDialog, v1));

        // Window attributes are changed after show(): full width, content height, centered.
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(p);
    }

    /**
     * Non-cancelable confirmation that displays content. Both buttons log the same samba event and
     * dismiss, but only the confirm button reaches the listener.
     */
    public static void showDeleteConfirmDialog(Context context, String content, DialogHelper.OnViewClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CommonDialogTheme);
        View contentView = LayoutInflater.from(context).inflate(R.layout.resource_module_dialog_for_delete_smb_file, null);
        ((TextView) (contentView.findViewById(R.id.tv_delete_content))).setText(content);
        builder.setView(contentView);
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setCancelable(false);
        contentView.findViewById(R.id.tv_delete_cancel).setOnClickListener(view -> onDeleteCancelClick(dialog, view));
        contentView.findViewById(R.id.tv_delete_sure).setOnClickListener(view -> onDeleteSureClick(dialog, listener, view));
    }

    /**
     * Bottom-anchored menu with four options. Each option dismisses the dialog before forwarding
     * its view, and the close icon only dismisses. Cancelable stays at its default, so a back
     * press closes the menu without calling the listener.
     */
    public static void showUploadDialog(Context context, final DialogHelper.OnViewClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.PersonAccountDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.resource_module_dialog_for_smafile_operate, null);
        builder.setView(contentView);
        AlertDialog dialog = builder.create();
        dialog.show();

        contentView.findViewById(R.id.view_file_layout).setOnClickListener(view -> onOperateFileClick(dialog, listener, view));

        contentView.findViewById(R.id.view_pic_layout).setOnClickListener(view -> onOperatePicClick(dialog, listener, view));

        contentView.findViewById(R.id.view_video_layout).setOnClickListener(view -> onOperateVideoClick(dialog, listener, view));

        contentView.findViewById(R.id.view_create_layout).setOnClickListener(view -> onOperateCreateClick(dialog, listener, view));

        contentView.findViewById(R.id.img_close).setOnClickListener(view -> onOperateCloseClick(dialog, view));

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(p);
    }

    /**
     * Lists the operation errors held by SMBManager under title. The dismiss listener runs however
     * the dialog closes; it clears that error list and calls the listener with a null view, so the
     * listener must accept null.
     */
    public static void showOperateResultDialog(Context context, String title, final DialogHelper.OnViewClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.PersonAccountDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.resource_module_dialog_for_smafile_operate_failure, null);

        TextView tvTitle = contentView.findViewById(R.id.tv_title);
        tvTitle.setText(title);

        RecyclerView rvContent = contentView.findViewById(R.id.rv_content);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvContent.setLayoutManager(layoutManager);
        // The adapter receives the singleton's error list, the same list that
        // onOperateFailureDismiss clears.
        SmbFileOperateFailureAdapter rvAdapter = new SmbFileOperateFailureAdapter(SMBManager.getInstance().getSambaOperateErrorData());
        rvContent.setAdapter(rvAdapter);

        builder.setView(contentView);
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setOnDismissListener(dialog1 -> onOperateFailureDismiss(listener, dialog1));

        contentView.findViewById(R.id.img_close).setOnClickListener(view -> onOperateFailureCloseClick(dialog, view));

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(p);
    }

    /**
     * Bottom-anchored sort menu. The name and size rows report the tap and refresh the highlight
     * without closing the dialog, and the close icon dismisses it.
     */
    public static void showSortDialog(Context context, final DialogHelper.OnViewClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.PersonAccountDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.resource_module_dialog_for_sort_smbfile, null);

        TextView tvTime = contentView.findViewById(R.id.tv_time);
        TextView tvName = contentView.findViewById(R.id.tv_name);
        TextView tvSize = contentView.findViewById(R.id.tv_size);
        ImageView imgTime = contentView.findViewById(R.id.img_time);
        ImageView imgName = contentView.findViewById(R.id.img_name);
        ImageView imgSize = contentView.findViewById(R.id.img_size);

        contentView.findViewById(R.id.view_time_layout).setOnClickListener(new SortOptionClickListener(listener, tvTime, tvName, tvSize, imgTime, imgName, imgSize));
        contentView.findViewById(R.id.view_name_layout).setOnClickListener(view -> {
            onSortNameClick(listener, tvTime, tvName, tvSize, imgTime, imgName, imgSize, view);
        });
        contentView.findViewById(R.id.view_size_layout).setOnClickListener(view -> {
            onSortSizeClick(listener, tvTime, tvName, tvSize, imgTime, imgName, imgSize, view);
        });
        // Highlights the stored choice before the dialog is first shown.
        updateSortViews(tvTime, tvName, tvSize, imgTime, imgName, imgSize);

        builder.setView(contentView);
        AlertDialog dialog = builder.create();
        dialog.show();

        contentView.findViewById(R.id.img_close).setOnClickListener(view -> dismissSortDialog(dialog, view));

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(p);
    }

    /**
     * Shows the stored sort type in bold and its arrow, pointing up for mode 3 and down otherwise.
     */
    public static void updateSortViews(TextView tvTime, TextView tvName, TextView tvSize, ImageView imgTime, ImageView imgName, ImageView imgSize) {
        // Defaults apply when nothing is stored: type 0 (time) and mode 3. For example, type 1
        // with mode 2 bolds the name label, shows only the name arrow and gives it the down icon.
        int type = SpUtils.getInt("ORDER_FILE_TYPE", 0);
        int mode = SpUtils.getInt("ORDER_FILE_MODE", 3);
        tvTime.setTypeface(type == 0 ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
        tvName.setTypeface(type == 1 ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
        tvSize.setTypeface(type == 2 ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
        imgTime.setImageResource(mode == 3 ? R.drawable.resource_module_dialog_sort_up_arrow_icon : R.drawable.resource_module_dialog_sort_down_arrow_icon);
        imgName.setImageResource(mode == 3 ? R.drawable.resource_module_dialog_sort_up_arrow_icon : R.drawable.resource_module_dialog_sort_down_arrow_icon);
        imgSize.setImageResource(mode == 3 ? R.drawable.resource_module_dialog_sort_up_arrow_icon : R.drawable.resource_module_dialog_sort_down_arrow_icon);
        // Only the selected type's arrow is visible; the other two receive their icon but stay
        // hidden.
        imgTime.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        imgName.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        imgSize.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * Dismisses first, then forwards the upgrade button to the listener.
     */
    @SensorsDataInstrumented
    public static void onApplyUpgradeClick(AlertDialog mDialog, DialogHelper.OnViewClickListener listener, View view) {
        mDialog.dismiss();
        if (listener != null) {
            listener.onViewSelected(view);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Logs the samba event and dismisses. The listener is not told about the cancel.
     */
    @SensorsDataInstrumented
    public static void onDeleteCancelClick(AlertDialog dialog, View view) {
        EventTracker.trackEvent("samba", "");
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Logs the same event as the cancel button, dismisses, then forwards the confirm view.
     */
    @SensorsDataInstrumented
    public static void onDeleteSureClick(AlertDialog dialog, DialogHelper.OnViewClickListener listener, View view) {
        EventTracker.trackEvent("samba", "");
        dialog.dismiss();
        if (listener != null) {
            listener.onViewSelected(view);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The four option handlers run the same steps: dismiss, then forward the tapped row, so the
     * listener tells file, picture, video and create apart by view id.
     */
    @SensorsDataInstrumented
    public static void onOperateFileClick(AlertDialog dialog, DialogHelper.OnViewClickListener listener, View view) {
        dialog.dismiss();
        if (listener != null) {
            listener.onViewSelected(view);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    public static void onOperatePicClick(AlertDialog dialog, DialogHelper.OnViewClickListener listener, View view) {
        dialog.dismiss();
        if (listener != null) {
            listener.onViewSelected(view);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    public static void onOperateVideoClick(AlertDialog dialog, DialogHelper.OnViewClickListener listener, View view) {
        dialog.dismiss();
        if (listener != null) {
            listener.onViewSelected(view);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    public static void onOperateCreateClick(AlertDialog dialog, DialogHelper.OnViewClickListener listener, View view) {
        dialog.dismiss();
        if (listener != null) {
            listener.onViewSelected(view);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Dismiss listener of the failure dialog. It empties the shared error list, so the next
     * failure dialog starts from an empty list, then signals the listener with null instead of a
     * view.
     */
    public static void onOperateFailureDismiss(DialogHelper.OnViewClickListener listener, DialogInterface dialog) {
        SMBManager.getInstance().getSambaOperateErrorData().clear();
        if (listener != null) {
            listener.onViewSelected(null);
        }
    }

    /**
     * Closes the sort menu without notifying the listener.
     */
    @SensorsDataInstrumented
    public static void dismissSortDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Delegates straight to onSortTimeClick, so the effect is identical.
     */
    public static void sortByTime(DialogHelper.OnViewClickListener listener, TextView tvTime, TextView tvName, TextView tvSize, ImageView imgTime, ImageView imgName, ImageView imgSize, View view) {
        onSortTimeClick(listener, tvTime, tvName, tvSize, imgTime, imgName, imgSize, view);
    }

    /**
     * Closes the expiry notice without calling the listener.
     */
    @SensorsDataInstrumented
    public static void onApplyCloseClick(AlertDialog dialog, View view) {
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Closes the upload menu; no option is reported.
     */
    @SensorsDataInstrumented
    public static void onOperateCloseClick(AlertDialog dialog, View view) {
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Closes the failure list. The dismiss listener set in showOperateResultDialog still runs and
     * clears the errors.
     */
    @SensorsDataInstrumented
    public static void onOperateFailureCloseClick(AlertDialog dialog, View view) {
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
