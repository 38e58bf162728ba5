/*
 * Builds and shows the app's modal dialogs with AlertDialog and custom layouts, and sends button
 * taps to small static handler methods. Each show method inflates a layout, fills its text,
 * creates and shows the dialog, and wires clicks to an on...Clicked handler that holds the dialog
 * and an OnViewClickListener. Sheets and popups then set window gravity, animation and size. Most
 * handlers go through dismissAndNotify, so one listener tells buttons apart by view id; some first
 * put a result, such as typed text, a position or a JSONObject, in the view's tag. It also parses
 * login-account JSON against stored users and copies a log file to the clipboard.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brivatia.common.utils.BuildConfig;
import com.brivatia.common.utils.DisplayUtils;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.StatusBarUtil;
import dandelion.com.oray.dandelion.utils.ToastUtils;
import com.brivatia.smbj.bean.SmbDevice;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.ChooseLoginAccountAdapter;
import dandelion.com.oray.dandelion.adapter.ChooseWifiAdapter;
import dandelion.com.oray.dandelion.bean.ChooseLoginAccountItem;
import dandelion.com.oray.dandelion.bean.Customization;
import dandelion.com.oray.dandelion.bean.FileShareBean;
import dandelion.com.oray.dandelion.bean.UserInfo;
import dandelion.com.oray.dandelion.bean.WIFIBean;
import dandelion.com.oray.dandelion.bean.WebViewBean;
import dandelion.com.oray.dandelion.database.local.LocalDateBase;
import dandelion.com.oray.dandelion.widget.ColorItemDecoration;
import dandelion.com.oray.dandelion.widget.TranslateItemDecoration;

import io.reactivex.Observable;
import io.reactivex.Observer;

import version.VersionInfo;

import io.reactivex.disposables.Disposable;

import app.util.RxUtils;
import app.common.AppInitializer;
import app.common2.AppUtils;
import app.common2.EventTracker;
import app.common2.HomeH5CallbackHandler;
import app.common2.LoginUtils;
import app.common2.StorageUtils;
import app.common2.TextLengthWatcher;
import app.common2.UiUtils;
import app.common2.WebViewUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogHelper {
    /**
     * Log tag used by LogUtils.e in parseLoginAccounts and loadDandelionLog.
     */
    public static final String TAG = "q1";

    /**
     * Bottom sheet with two payment options and a close icon. All three dismiss the sheet and pass
     * the tapped view to the listener, which must switch on the view id to know which was chosen.
     * Back and outside touches cannot close it, so one of these three views is the only way out.
     */
    public static void showPayStyleDialog(Context context, OnViewClickListener onViewClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.PersonAccountDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_for_choose_pay_style, null);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.setCancelable(false);
        view.findViewById(R.id.view_wechat_bg).setOnClickListener(v -> onWechatPayClicked(alertDialog, onViewClickListener, v));

        view.findViewById(R.id.view_ali_bg).setOnClickListener(v -> onAliPayClicked(alertDialog, onViewClickListener, v));

        view.findViewById(R.id.img_close).setOnClickListener(v -> onPayStyleCloseClicked(alertDialog, onViewClickListener, v));

        // Window attributes are changed after show(), as in every sheet or popup in this class.
        // BOTTOM gravity with MATCH_PARENT width gives a full-width sheet whose height follows its
        // content.
        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogOutAndAnimation);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    /**
     * okColor and cancelColor go straight to setTextColor, so they must be resolved ARGB color
     * values, not R.color resource ids. A null or empty title, content or label becomes empty
     * text.
     */
    public static void showColoredDoubleDialog(Context context, String title, String content, String cancelTxt, String okTxt, boolean cancelable, int okColor, int cancelColor, OnViewClickListener onViewClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CommonDialogTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_double_dialog, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(title) ? "" : title);
        ((TextView) view.findViewById(R.id.tv_content)).setText(TextUtils.isEmpty(content) ? "" : content);
        TextView tvOk = (TextView) view.findViewById(R.id.tv_ok);
        tvOk.setText(TextUtils.isEmpty(okTxt) ? "" : okTxt);
        tvOk.setTextColor(okColor);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvCancel.setText(TextUtils.isEmpty(cancelTxt) ? "" : cancelTxt);
        tvCancel.setTextColor(cancelColor);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        // cancelable only controls back and outside touches; both buttons dismiss the dialog
        // through dismissAndNotify in every case.
        alertDialog.setCancelable(cancelable);
        alertDialog.show();
        // Both buttons call the same listener with their own view, so the listener tells OK from
        // cancel by comparing the id with tv_ok or tv_cancel.
        tvOk.setOnClickListener(v -> onColoredOkClicked(alertDialog, onViewClickListener, v));

        tvCancel.setOnClickListener(v -> onColoredCancelClicked(alertDialog, onViewClickListener, v));
    }

    /**
     * Differs from showColoredDoubleDialog only in that the OK text alone is recoloured and cancel
     * keeps the layout's color. colorId is handed directly to setTextColor, so it must be a color
     * value rather than a resource id.
     */
    public static void showTwoColorDoubleDialog(Context context, String title, String content, String cancelTxt, String okTxt, boolean cancelable, int colorId, OnViewClickListener onViewClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CommonDialogTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_double_dialog, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(title) ? "" : title);
        ((TextView) view.findViewById(R.id.tv_content)).setText(TextUtils.isEmpty(content) ? "" : content);
        TextView tvOk = (TextView) view.findViewById(R.id.tv_ok);
        tvOk.setText(TextUtils.isEmpty(okTxt) ? "" : okTxt);
        tvOk.setTextColor(colorId);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvCancel.setText(TextUtils.isEmpty(cancelTxt) ? "" : cancelTxt);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(cancelable);
        alertDialog.show();
        tvOk.setOnClickListener(v -> onTwoColorOkClicked(alertDialog, onViewClickListener, v));

        tvCancel.setOnClickListener(v -> onTwoColorCancelClicked(alertDialog, onViewClickListener, v));
    }

    /**
     * Plain two-button variant: both labels keep the layout's colors, and a null or empty title,
     * content or label is shown as empty text.
     */
    public static void showDoubleDialog(Context context, String title, String content, String cancelTxt, String okTxt, boolean cancelable, OnViewClickListener onViewClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CommonDialogTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_double_dialog, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(title) ? "" : title);
        ((TextView) view.findViewById(R.id.tv_content)).setText(TextUtils.isEmpty(content) ? "" : content);
        TextView tvOk = (TextView) view.findViewById(R.id.tv_ok);
        tvOk.setText(TextUtils.isEmpty(okTxt) ? "" : okTxt);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvCancel.setText(TextUtils.isEmpty(cancelTxt) ? "" : cancelTxt);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(cancelable);
        alertDialog.show();
        tvOk.setOnClickListener(v -> onDoubleOkClicked(alertDialog, onViewClickListener, v));

        tvCancel.setOnClickListener(v -> onDoubleCancelClicked(alertDialog, onViewClickListener, v));
    }

    /**
     * Confirmation whose OK button stays disabled while a countdown runs, while cancel works at
     * once. The title and both labels come from string resources; only the content comes from the
     * caller, and when it is empty the whole fl_content frame is hidden so no blank gap remains.
     */
    public static void showCountdownConfirmDialog(final Context context, final String content, OnViewClickListener onViewClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CommonDialogTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_double_dialog, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.g_dialog_title);
        final TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        final FrameLayout flCOntent=(FrameLayout)view.findViewById(R.id.fl_content);
        tvContent.setText(TextUtils.isEmpty(content) ? "" : content);
        if(TextUtils.isEmpty(content)){
            flCOntent.setVisibility(View.GONE);
        }
        final TextView tvOk = (TextView) view.findViewById(R.id.tv_ok);
        tvOk.setText(R.string.OK);
        tvOk.setTextColor(context.getResources().getColor(R.color.N66235FDB));
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvCancel.setText(com.brivatia.basevpn.R.string.cancel);
        tvCancel.setTextColor(context.getResources().getColor(R.color.text_color_66));
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        // Back and outside touches are ignored, so the user must either wait for the countdown and
        // tap OK or tap cancel.
        alertDialog.setCancelable(false);
        alertDialog.show();
        tvOk.setOnClickListener(v -> onRetryClicked(alertDialog, onViewClickListener, v));
        tvCancel.setOnClickListener(v -> onRetryCancelClicked(alertDialog, onViewClickListener, v));
        // Disabled before the timer subscribes, so taps during the countdown do nothing until
        // onComplete enables the button.
        tvOk.setEnabled(false);
        // counts 5..0, then enables the confirm button
        Observable.interval(0, 1, TimeUnit.SECONDS).take(6)
                .map(aLong -> 5 - aLong)
                .compose(RxUtils.observableTransformer()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Long value) {
                // The label is the prefix string, then the number, then the suffix string. For the
                // emission 3 it reads prefix + "3" + suffix. MessageFormat applies locale number
                // formatting, which for these single digits leaves just the digit.
                String text = context.getResources().getString(R.string.dialog_change_device_check_pre) + MessageFormat.format("{0}{1}", value, context.getResources().getString(R.string.dialog_change_device_check_suff));
                tvOk.setText(text);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
                // Runs after the sixth value, 0. The button gets its final color and plain OK
                // label at the same moment it becomes clickable.
                tvOk.setTextColor(context.getResources().getColor(R.color.N235FDB));
                tvOk.setText(R.string.OK);
                tvOk.setEnabled(true);
            }
        });
    }

    /**
     * Returns the dialog from showClickableImageDialog so the caller can close it later. Because
     * no listener is passed, onImageMessageClicked governs what a tap on the image does.
     */
    public static AlertDialog showImageDialog(Context context, String url) {
        return showClickableImageDialog(context, url, null);
    }

    /**
     * Single-button message dialog. Its cancelability stays at the Dialog default, which is
     * cancelable; showCancelableSingleDialog takes it as a parameter instead. OK dismisses the
     * dialog and notifies the listener.
     */
    public static void showSingleDialog(Context context, String title, String content, String okTxt, OnViewClickListener onViewClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CommonDialogTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_single_dialog, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(title) ? "" : title);
        ((TextView) view.findViewById(R.id.tv_content)).setText(TextUtils.isEmpty(content) ? "" : content);
        TextView tvOk = (TextView) view.findViewById(R.id.tv_ok);
        tvOk.setText(TextUtils.isEmpty(okTxt) ? "" : okTxt);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        tvOk.setOnClickListener(v -> onSingleOkClicked(alertDialog, onViewClickListener, v));
    }

    /**
     * Bottom sheet for copying or sharing the log; unlike the payment sheet it sets no window
     * animation. Close only dismisses, while copy and share also record an analytics event and
     * notify the listener.
     */
    public static void showLogOperateDialog(Context context, OnViewClickListener onViewClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.PersonAccountDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_for_log_operate, null);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
        view.findViewById(R.id.img_close).setOnClickListener(v -> onLogCloseClicked(alertDialog, v));


        view.findViewById(R.id.view_copy_bg).setOnClickListener(v -> onLogCopyClicked(alertDialog, onViewClickListener, v));

        view.findViewById(R.id.view_share_bg).setOnClickListener(v -> onLogShareClicked(alertDialog, onViewClickListener, v));

        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    /**
     * Same single-button layout as showSingleDialog, but the caller decides whether back and
     * outside touches can close it.
     */
    public static void showCancelableSingleDialog(Context context, String title, String content, String okTxt, boolean cancelable, OnViewClickListener onViewClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CommonDialogTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_single_dialog, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(title) ? "" : title);
        ((TextView) view.findViewById(R.id.tv_content)).setText(TextUtils.isEmpty(content) ? "" : content);
        TextView tvOk = (TextView) view.findViewById(R.id.tv_ok);
        tvOk.setText(TextUtils.isEmpty(okTxt) ? "" : okTxt);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(cancelable);
        alertDialog.show();
        tvOk.setOnClickListener(v -> onSingleDialogOkClicked(alertDialog, onViewClickListener, v));
    }

    /**
     * Full-window overlay showing a bitmap at a position the caller chooses. The image view is
     * sized to the bitmap's pixel width and height and offset by topMargin and rightMargin inside
     * its RelativeLayout, so the caller must give both margins in pixels. Tapping the image
     * dismisses and notifies, and the skip link only dismisses.
     */
    public static AlertDialog showNetGuideDialog(Context context, int topMargin, int rightMargin, Bitmap bitmap, OnViewClickListener onViewClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.PersonAccountDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_resource_for_net_guide_step_one, null);
        ImageView resultImage = view.findViewById(R.id.img_result);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) resultImage.getLayoutParams();
        layoutParams.topMargin = topMargin;
        layoutParams.rightMargin = rightMargin;
        layoutParams.width = bitmap.getWidth();
        layoutParams.height = bitmap.getHeight();
        resultImage.setLayoutParams(layoutParams);
        view.requestLayout();
        resultImage.setImageBitmap(bitmap);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.setCancelable(false);
        resultImage.setOnClickListener(v -> onNetGuideImageClicked(alertDialog, onViewClickListener, v));

        view.findViewById(R.id.tv_jump_guid).setOnClickListener(v -> onNetGuideJumpClicked(alertDialog, v));
        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogOutAndAnimation);
        WindowManager.LayoutParams layoutParams1 = window.getAttributes();
        // MATCH_PARENT height as well as width, unlike the other bottom sheets, so the overlay
        // covers the whole window and the image margins are measured against it.
        layoutParams1.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams1.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams1);
        return alertDialog;
    }

    /**
     * Centred image popup loaded with Glide. Glide.with(imageView) ties the request to the view,
     * and the load finishes asynchronously, so the dialog can appear before the picture. Back and
     * outside touches cannot close it; the close icon can, and so can an image tap when a listener
     * is given.
     */
    public static AlertDialog showClickableImageDialog(Context context, String url, OnViewClickListener onViewClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.PersonAccountDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_resource_for_image_message, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.img_message);
        Glide.with(imageView).load(url).into(imageView);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.setCancelable(false);
        view.findViewById(R.id.img_message_close).setOnClickListener(v -> onImageMessageCloseClicked(alertDialog, v));

        imageView.setOnClickListener(v -> onImageMessageClicked(onViewClickListener, alertDialog, v));

        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialogOutAndAnimation);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        return alertDialog;
    }

    /**
     * Asks for a user name and a password. The confirm handler closes the dialog only once both
     * are non-empty and passes them on through view tags; cancel only dismisses.
     */
    public static void showSambaParamsInputDialog(Context context, OnViewClickListener onViewClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.PersonAccountDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.resource_module_dialog_for_input_samba_params, null);
        View tvCancel = view.findViewById(R.id.tv_cancel);
        View tvOk = view.findViewById(R.id.tv_ok);
        EditText etUserName = view.findViewById(R.id.et_input_name);
        EditText etPassWord = view.findViewById(R.id.et_input_pass);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.setCancelable(false);
        tvCancel.setOnClickListener(v -> onSambaParamsCancelClicked(alertDialog, v));

        tvOk.setOnClickListener(v -> onSambaParamsConfirmClicked(etUserName, etPassWord, context, onViewClickListener, alertDialog, v));

        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.CENTER_VERTICAL);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    /**
     * Bottom info sheet with a close icon. When the title or content is null or empty, the
     * layout's own text is kept instead of being blanked.
     */
    public static void showNoticeDialog(Context context, String title, String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.PersonAccountDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.resource_module_dialog_for_normal_info, null);
        TextView tvContent = view.findViewById(R.id.tv_content);
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }
        TextView tvTitle = view.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        view.findViewById(R.id.img_close).setOnClickListener(v -> onNormalInfoCloseClicked(alertDialog, v));
        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    /**
     * Returns the shown dialog. An empty operateTxt hides the action button, and the button is
     * wired only when it is visible and a listener exists, so onMessageOperateClicked can call the
     * listener without a null check.
     */
    public static AlertDialog showMessageInfoDialog(Context context, String title, String content, String operateTxt, OnViewClickListener onViewClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.PersonAccountDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.mine_module_dialog_for_message_info, null);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvContent = view.findViewById(R.id.tv_content);
        TextView tvOperate = view.findViewById(R.id.tv_operate);
        tvTitle.setText(title);
        tvContent.setText(content);
        if (TextUtils.isEmpty(operateTxt)) {
            tvOperate.setVisibility(View.GONE);
        } else {
            tvOperate.setText(operateTxt);
        }
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        view.findViewById(R.id.img_close).setOnClickListener(v -> onForbiddenCloseClicked(alertDialog, v));

        if (tvOperate.getVisibility() == View.VISIBLE && onViewClickListener != null) {
            tvOperate.setOnClickListener(v -> onMessageOperateClicked(alertDialog, onViewClickListener, v));
        }
        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        return alertDialog;
    }

    /**
     * The second description line depends only on whether a listener was passed. The open button
     * dismisses, launches another app by package name through UiUtils.openApp and then notifies;
     * close dismisses and notifies.
     */
    public static void showEntUserDialog(Context context, OnViewClickListener onViewClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.PersonAccountDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_for_ent_user, null);
        ((TextView) view.findViewById(R.id.tv_account_desc_1)).setText(R.string.dialog_login_for_ent_user_title);
        TextView tvTitle2 = view.findViewById(R.id.tv_account_desc_2);
        if (onViewClickListener != null) {
            tvTitle2.setText(R.string.dialog_login_for_ent_user_title_3);
        } else {
            tvTitle2.setText(R.string.dialog_login_for_ent_user_title_2);
        }
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.setCancelable(false);
        view.findViewById(R.id.tv_to_open).setOnClickListener(v -> onEntUserOpenClicked(alertDialog,context, onViewClickListener, v));

        view.findViewById(R.id.img_close).setOnClickListener(v -> onEntUserCloseClicked(alertDialog, onViewClickListener, v));

        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    /**
     * Three buttons, cancel, OK and a separate dialog close, each dismiss and notify, so the
     * listener must switch on the view id. Back and outside touches cannot close the dialog.
     */
    public static void showUpgradeServiceDialog(Context context, OnViewClickListener onViewClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CommonDialogTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_for_exceed_permission_dialog, null);
        View tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        View tvOk = (TextView) view.findViewById(R.id.tv_ok);
        View tvCancelDialog = (TextView) view.findViewById(R.id.tv_cancel_dialog);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
        tvCancel.setOnClickListener(v -> onExceedCancelClicked(alertDialog, onViewClickListener, v));

        tvOk.setOnClickListener(v -> onExceedOkClicked(alertDialog, onViewClickListener, v));

        tvCancelDialog.setOnClickListener(v -> onExceedCancelDialogClicked(alertDialog, onViewClickListener, v));
    }

    /**
     * isSafeOpen selects both description strings here and the analytics event names in the two
     * handlers, so the same flag is carried into each click lambda.
     */
    public static void showBadClientDialog(Context context, boolean isSafeOpen, OnViewClickListener onViewClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.PersonAccountDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_for_private_person_account, null);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.setCancelable(false);
        ((TextView) view.findViewById(R.id.tv_account_desc_1)).setText(isSafeOpen ? R.string.dialog_login_for_bad_client_open_safe_settings :
                R.string.dialog_login_for_bad_client_untrust);
        ((TextView) view.findViewById(R.id.tv_account_desc_2)).setText(isSafeOpen ? R.string.dialog_login_for_bad_client_open_safe_settings_desc :
                R.string.dialog_login_for_bad_client_untrust_desc);
        view.findViewById(R.id.tv_to_open).setOnClickListener(v -> onBadClientOpenClicked(alertDialog, onViewClickListener, isSafeOpen, context, v));

        view.findViewById(R.id.img_close).setOnClickListener(v -> onBadClientCloseClicked(alertDialog, onViewClickListener, isSafeOpen, v));

        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    /**
     * Version prompt built from VersionInfo. Back and outside touches close it only at
     * LEVEL_CANCELABLE. At any other level the close icon also notifies the listener. The operate
     * button appears only when operate text exists, and it tags itself with the operate action
     * without dismissing.
     */
    public static AlertDialog showForbiddenVersionDialog(Context context, VersionInfo versionInfo, OnViewClickListener onViewClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.PersonAccountDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_for_version_forbidden, null);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvContent = view.findViewById(R.id.tv_content);
        TextView tvOperate = view.findViewById(R.id.tv_operate);
        tvTitle.setText(versionInfo.getTitle());
        tvContent.setText(versionInfo.getContent());
        if (TextUtils.isEmpty(versionInfo.getOperateText())) {
            tvOperate.setVisibility(View.GONE);
        } else {
            tvOperate.setText(versionInfo.getOperateText());
        }
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(versionInfo.getLevel() == VersionInfo.LEVEL_CANCELABLE);
        alertDialog.show();
        view.findViewById(R.id.img_close).setOnClickListener(v -> onVersionCloseClicked(versionInfo, alertDialog, onViewClickListener, v));

        if (tvOperate.getVisibility() == View.VISIBLE && onViewClickListener != null) {
            tvOperate.setOnClickListener(v -> onVersionOperateClicked(versionInfo, onViewClickListener, v));
        }
        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        return alertDialog;
    }

    /**
     * Lists accountItems in a RecyclerView; isBindPhone only selects which phrase is substituted
     * into the description. Picking a row dismisses the dialog and passes that row's item to
     * onAccountSelectedListener, while the close icon only dismisses.
     */
    public static void showChooseLoginAccountDialog(final List<ChooseLoginAccountItem> accountItems, Context context, boolean isBindPhone,
                                                    OnAccountSelectedListener onAccountSelectedListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.PersonAccountDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_for_choose_login_account, null);
        TextView textView = view.findViewById(R.id.tv_login_account_desc);
        textView.setText(context.getResources().getString(R.string.dialog_choose_login_account_desc, isBindPhone ?
                context.getResources().getString(R.string.dialog_choose_login_account_bind_phone) : context.getResources().getString(R.string.dialog_choose_login_account_bind_wechat)));
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.setCancelable(false);

        view.findViewById(R.id.img_close).setOnClickListener(v -> onMemberLackCloseClicked(alertDialog, v));

        RecyclerView rvChooseLoginAccount = view.findViewById(R.id.rv_choose_login_accounts);
        rvChooseLoginAccount.setLayoutManager(new LinearLayoutManager(context));
        rvChooseLoginAccount.addItemDecoration(new TranslateItemDecoration(13, context));
        final ChooseLoginAccountAdapter adapter = new ChooseLoginAccountAdapter(accountItems);
        rvChooseLoginAccount.setAdapter(adapter);
        // The typed adapter captured here, not the BaseQuickAdapter the callback receives, is used
        // to read the picked item.
        adapter.setOnItemClickListener((adapter1, view1, position) -> onLoginAccountItemClicked(alertDialog, onAccountSelectedListener, adapter, adapter1, view1, position));

        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogOutAndAnimation);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    /**
     * Turns a JSON object with member, account, member_network and account_network keys into two
     * ChooseLoginAccountItem entries, the member entry added first. A null or empty string returns
     * an empty list. Unparsable JSON is logged and also yields an empty list, because items are
     * added only after the JSONObject is built.
     */
    public static List<ChooseLoginAccountItem> parseLoginAccounts(String json) {
        List<ChooseLoginAccountItem> accountItems = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return accountItems;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optString returns an empty string for a missing key, so any object that parses
            // yields both items, even when keys are absent.
            String member = jsonObject.optString("member");
            String account = jsonObject.optString("account");
            String memberNetwork = jsonObject.optString("member_network");
            String accountNetwork = jsonObject.optString("account_network");
            ChooseLoginAccountItem memberItem = new ChooseLoginAccountItem("vpnid", member, memberNetwork, null);
            ChooseLoginAccountItem accountItem = new ChooseLoginAccountItem("oray", account, accountNetwork, null);
            accountItems.add(memberItem);
            accountItems.add(accountItem);
            // Enriches each item from the local user table. If the database is unavailable or
            // holds no users, lastLoginTime is not assigned here and only the sort runs.
            LocalDateBase localDateBase = LocalDateBase.getInstance(AppInitializer.getContext());
            if (localDateBase != null) {
                List<UserInfo> userInfos = localDateBase.getUserInfoDao().getAll();
                if (userInfos != null && !userInfos.isEmpty()) {
                    for (ChooseLoginAccountItem item : accountItems) {
                        if (item == null) {
                            continue;
                        }
                        // the largest uid among the stored users matching this account
                        Long lastLoginTime = null;
                        for (UserInfo userInfo : userInfos) {
                            if (userInfo == null) {
                                continue;
                            }
                            boolean matched;
                            // The item built from the account key matches only users whose
                            // account-kind flag is 1, and it compares their alternate account
                            // name. The member item matches users with any other flag and compares
                            // their main account. TextUtils.equals treats two nulls as equal.
                            if ("oray".equals(item.accountType)) {
                                matched = userInfo.getIsOrayAccount() == 1
                                        && TextUtils.equals(item.account, userInfo.getOrayAccount());
                            } else {
                                matched = "vpnid".equals(item.accountType) && userInfo.getIsOrayAccount() != 1
                                        && TextUtils.equals(item.account, userInfo.getAccount());
                            }
                            if (matched) {
                                long uid = userInfo.getUid();
                                // Example: two users matching one item with uids 7 and 12 give 12.
                                // With no match the value stays null, and null is still written to
                                // the item below.
                                if (lastLoginTime == null || uid > lastLoginTime) {
                                    lastLoginTime = uid;
                                }
                            }
                        }
                        item.lastLoginTime = lastLoginTime;
                    }
                }
            }
            // Sorted only after every item has its lastLoginTime assigned; the order itself comes
            // from ChooseLoginAccountItem's compareTo.
            sortAccounts(accountItems);
        } catch (JSONException e) {
            LogUtils.e(TAG, "parse choose login accounts failure for " + e.getMessage());
        }
        return accountItems;
    }

    /**
     * Sorts in place by the items' natural ordering. A null list, or one with fewer than two
     * items, is left untouched.
     */
    public static void sortAccounts(List<ChooseLoginAccountItem> accountItems) {
        if (accountItems != null && accountItems.size() >= 2) {
            Collections.sort(accountItems);
        }
    }

    /**
     * A customizable build gets a one-button notice. Otherwise a two-button dialog opens a help
     * page or a management console page through WebViewUtils.redirectUrl, each with its own
     * analytics event.
     */
    public static void showMemberLackDialog(Context context) {
        if (Customization.getInstance().isCustomizable()) {
            new DialogBuilder(context, R.layout.dialog_base_positive_msg)
                    .setTitle(R.string.cosy_tip)
                    .setMessage(R.string.enough_member)
                    .setPositiveButton(R.string.OK)
                    .show();
        } else {
            new DialogBuilder(context, R.layout.dialog_for_login_member_lack)
                    .setTitle(R.string.cosy_tip)
                    .setMessage(R.string.enough_member)
                    .setNegativeButton(R.string.login_error_help, (dialog, which) -> onMemberHelpClicked(context, dialog, which))
                    .setPositiveButton(R.string.login_error_to_control, (dialog, which) -> onMemberConsoleClicked(context, dialog, which))
                    .show();
        }
    }

    /**
     * Confirming the expiry notice logs the user out through LoginUtils.logout; DialogBuilder
     * decides how the dialog itself closes.
     */
    public static void showAuthExpiredDialog(Context context) {
        new DialogBuilder(context, R.layout.dialog_base_positive_msg)
                .setTitle(R.string.authorization_expires)
                .setMessage(R.string.back_to_relogin)
                .setPositiveButton(R.string.OK, (dialog, which) -> onAuthExpiredConfirmed(dialog, which))
                .show();
    }

    /**
     * Bottom help sheet closed by its close icon or by the normal cancel gestures, since
     * cancelability is left at the default.
     */
    public static void showTerminalHelpDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.PersonAccountDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_for_terminal_help, null);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        view.findViewById(R.id.img_close).setOnClickListener(v -> onTerminalHelpCloseClicked(alertDialog, v));

        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    /**
     * Uses the layout's built-in policy text and makes its two titles, each enclosed in 《 and 》,
     * coloured and clickable. Each title dismisses the dialog and opens its page through
     * WebViewUtils.redirectUrl. OK dismisses and notifies; cancel only dismisses.
     */
    public static void showUnagreePolicyDialog(Context context, View view, OnViewClickListener onViewClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.PersonAccountDialog);
        View inner = LayoutInflater.from(context).inflate(R.layout.dialog_item_for_login_unagree_policy, null);
        TextView tvContent = inner.findViewById(R.id.tv_content);
        String content = tvContent.getText().toString();
        builder.setView(inner);
        AlertDialog alertDialog = builder.create();

        SpannableString spannableString = new SpannableString(content);
        // The first bracketed pair is found with indexOf and the second with lastIndexOf. In "Read
        // 《A》 and 《B》" the first span covers indexes 5 to 7 and the second 13 to 15. If the text
        // holds only one pair, both spans land on the same range.
        int startIndex = content.indexOf("《");
        int endIndex = content.indexOf("》");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.N3773F5));
        // endIndex + 1 makes the span include the closing 》, because span ends are exclusive.
        spannableString.setSpan(foregroundColorSpan, startIndex, endIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(context.getResources().getColor(R.color.N3773F5));
        int startIndex2 = content.lastIndexOf("《");
        int endIndex2 = content.lastIndexOf("》");
        spannableString.setSpan(foregroundColorSpan2, startIndex2, endIndex2 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // updateDrawState is overridden without calling super, so the default link color and
        // underline are not applied; the visible color comes from the ForegroundColorSpan on the
        // same range.
        ClickableSpan span3 = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }

            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View widget) {
                alertDialog.dismiss();
                WebViewUtils.redirectUrl("regist_privacy", context);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        };

        spannableString.setSpan(span3, startIndex, endIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan span4 = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }

            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View widget) {
                alertDialog.dismiss();
                WebViewUtils.redirectUrl("privacy_policy", context);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        };
        spannableString.setSpan(span4, startIndex2, endIndex2 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvContent.setText(spannableString);
        // LinkMovementMethod sends taps on the text to the ClickableSpans; without it the spans
        // would be drawn but could not be clicked. The transparent highlight hides the pressed
        // background.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setHighlightColor(Color.TRANSPARENT);
        TextView tvOk = (TextView) inner.findViewById(R.id.tv_ok);
        tvOk.setOnClickListener(v -> onUnagreeOkClicked(alertDialog, onViewClickListener, v));

        View tvCancel = inner.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(v -> onUnagreeCancelClicked(alertDialog, v));
        // Shown only after the spans and buttons are set up, and the window changes still follow
        // show() as elsewhere.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    /**
     * Form for a Samba host whose labels depend on type: 0 sets the add title, 1 and 3 set the
     * edit title and right-button text, 2 and 3 lock the IP field, and 2 also locks the name and
     * uses the device remark as title. Before showing, it blackens the activity's decor
     * background, makes the status bar transparent, calls setDarkMode when BuildConfig.hasM(), and
     * shrinks forIdView to 90% with a drawable background. onSambaDialogDismissed reverses each of
     * these steps, so both methods must change together.
     */
    public static void showSambaDeviceDialog(final Activity activity,final View forIdView, FileShareBean fileShareBean, final int type, OnViewClickListener onViewClickListener) {
        if (BuildConfig.hasM()) {
            StatusBarUtil.setDarkMode(activity);
        }
        StatusBarUtil.setColorNoTranslucent(activity, Color.TRANSPARENT);
        Window window2 = activity.getWindow();
        window2.getDecorView().setBackgroundColor(Color.parseColor("#000000"));
        forIdView.setBackgroundResource(R.drawable.shape_for_add_edit_source_bg);
        forIdView.setScaleX(0.9f);
        forIdView.setScaleY(0.9f);
        // The 0.9 scale set above does not change getMeasuredHeight, so this is forIdView's
        // laid-out height; it is 0 if the view has not been measured yet.
        int sourceDialogHeight=forIdView.getMeasuredHeight();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.PersonAccountDialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.fragment_samba_device, null);
        LinearLayout linearLayout = view.findViewById(R.id.ll_container);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        // The sheet's container takes 94% of that height. A measured height of 1000 px gives
        // (int)(940.0) = 940 px.
        params.height=(int)(sourceDialogHeight*0.94);
        linearLayout.setLayoutParams(params);

        TextView tvButton = view.findViewById(R.id.g_button);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        EditText etName = view.findViewById(R.id.et_name);
        EditText etIp = view.findViewById(R.id.et_ip);
        EditText etCustomer = view.findViewById(R.id.et_customer);
        EditText etPassword = view.findViewById(R.id.et_password);
        ImageView imgPassEye = view.findViewById(R.id.img_pass_eye);
        imgPassEye.setOnClickListener(v -> onPasswordVisibilityToggled(imgPassEye, etPassword, v));
        // Every type starts with the connect label; types 1 and 3 replace it with the right-button
        // text.
        tvButton.setText(R.string.samba_add_connect_desc);
        switch (type) {
            case 0:
                tvTitle.setText(R.string.samba_add_title);
                break;
            case 1:
                tvButton.setText(R.string.samba_add_right_btn);
                tvTitle.setText(R.string.samba_add_edit_title_desc);
                break;
            case 2:
                etIp.setEnabled(false);
                etName.setEnabled(false);
                // In type 2 the title becomes the device remark only when a device is present;
                // otherwise the layout's default title remains.
                if (fileShareBean != null && fileShareBean.getDevice() != null) {
                    tvTitle.setText(fileShareBean.getDevice().getRemark());
                }
                break;
            case 3:
                etIp.setEnabled(false);
                tvButton.setText(R.string.samba_add_right_btn);
                tvTitle.setText(R.string.samba_add_edit_title_desc);
                break;
            // Any other type keeps the connect label and the layout's title.
            default:
                break;

        }

        // Pre-fills only the device fields that are non-empty, so empty values leave those
        // EditTexts as inflated.
        if (fileShareBean != null && fileShareBean.getDevice() != null) {
            if (!TextUtils.isEmpty(fileShareBean.getDevice().getRemark())) {
                etName.setText(fileShareBean.getDevice().getRemark());
            }
            if (!TextUtils.isEmpty(fileShareBean.getDevice().getHost())) {
                etIp.setText(fileShareBean.getDevice().getHost());
            }
            if (!TextUtils.isEmpty(fileShareBean.getDevice().getUserName())) {
                etCustomer.setText(fileShareBean.getDevice().getUserName());
            }
            if (!TextUtils.isEmpty(fileShareBean.getDevice().getPassword())) {
                etPassword.setText(fileShareBean.getDevice().getPassword());
            }
        }


        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // Cancel records an analytics event and dismisses; confirm checks the fields and packs
        // them for the listener in onSambaAddConfirmClicked.
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> onSambaAddCancelClicked(alertDialog, v));

        tvButton.setOnClickListener(v -> onSambaAddConfirmClicked(etIp, etName, etCustomer, etPassword, onViewClickListener, alertDialog, v));

        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogOutAndAnimation);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        // The dismiss listener is set last, but it runs however the dialog closes, including back
        // and outside touches, so the host activity and forIdView are restored on every dismissal.
        alertDialog.setOnDismissListener(dialog -> onSambaDialogDismissed(activity, forIdView, dialog));
    }

    /**
     * Opens the Samba form in type 3 for an existing device, wrapped in a FileShareBean
     * constructed with 1, so the IP is locked and the edit labels are used.
     */
    public static void showEditSambaDeviceDialog(Activity activity,View forIdView, SmbDevice device, OnViewClickListener onViewClickListener) {

        FileShareBean fileShareBean = new FileShareBean(1);
        fileShareBean.setDevice(device);
        showSambaDeviceDialog(activity,forIdView,fileShareBean, 3, onViewClickListener);
    }

    /**
     * Two-button dialog whose content is a SpannableString set as given, which keeps any spans the
     * caller added; title and labels are treated as in showDoubleDialog.
     */
    public static void showSpannableDoubleDialog(Context context, String title, SpannableString content, String cancelTxt, String okTxt, boolean isCancelable, OnViewClickListener onViewClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CommonDialogTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_double_dialog, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(title) ? "" : title);
        ((TextView) view.findViewById(R.id.tv_content)).setText(content);
        TextView tvOk = (TextView) view.findViewById(R.id.tv_ok);
        tvOk.setText(TextUtils.isEmpty(okTxt) ? "" : okTxt);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvCancel.setText(TextUtils.isEmpty(cancelTxt) ? "" : cancelTxt);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(isCancelable);
        alertDialog.show();
        tvOk.setOnClickListener(v -> onCustomOkClicked(alertDialog, onViewClickListener, v));

        tvCancel.setOnClickListener(v -> onCustomCancelClicked(alertDialog, onViewClickListener, v));
    }

    /**
     * Single-line tag editor prefilled with defaultTag, or showing a hint when there is none, with
     * TextLengthWatcher(15) attached to the input. When onViewClickListener is null neither button
     * gets a handler, so only back or outside touch closes it.
     */
    public static void showOtpTagDialog(Context context,String defaultTag, OnViewClickListener onViewClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CommonDialogTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_for_input_double_button, null);
        ((TextView)view.findViewById(R.id.tv_title)).setText(context.getResources().getString(R.string.resource_module_dialog_otp_setting_tag_title));
        String okText=context.getResources().getString(R.string.OK);
        TextView tvOk = (TextView) view.findViewById(R.id.tv_ok);
        tvOk.setText(okText);
        String cancelText=context.getResources().getString(com.brivatia.basevpn.R.string.cancel);
        TextView tvCancel=view.findViewById(R.id.tv_cancel);
        tvCancel.setText(cancelText);
        EditText etInput=view.findViewById(R.id.et_input);
        if(!TextUtils.isEmpty(defaultTag)){
            etInput.setText(defaultTag);

        }else{
            etInput.setHint(R.string.resource_module_dialog_otp_operate_tag_hint);
        }
        etInput.addTextChangedListener(new TextLengthWatcher(15));
        // Focus moves 500 ms after posting, by which time show() below has run, and the cursor is
        // put after the prefilled tag.
        view.postDelayed(() -> {
            focusInputAndSelectEnd(context,etInput);
        }, 500);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        if (onViewClickListener != null) {
            tvOk.setOnClickListener(v -> onOtpTagConfirmClicked(etInput, onViewClickListener, alertDialog, v));

            tvCancel.setOnClickListener(v -> onOtpTagCancelClicked(alertDialog, onViewClickListener, v));
        }
    }

    /**
     * Centred image popup with its own layout. An image tap dismisses and notifies through
     * dismissAndNotify, even with a null listener, and the close icon only dismisses; back and
     * outside touches are ignored.
     */
    public static void showImagePopup(Context context, String title, String activeUrl, OnViewClickListener onViewClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.PersonAccountDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_resource_for_platform_activity, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.img_message);
        Glide.with(imageView).load(activeUrl).into(imageView);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.setCancelable(false);
        view.findViewById(R.id.img_message_close).setOnClickListener(v -> onPlatformActivityCloseClicked(alertDialog, v));

        imageView.setOnClickListener(v -> onPlatformActivityClicked(alertDialog, onViewClickListener, v));

        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialogOutAndAnimation);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    /**
     * Input dialog for a name; isRename only changes the message shown for an empty name. The
     * buttons are wired only when a listener exists, which lets onInputConfirmClicked call the
     * listener without a null check.
     */
    public static void showInputDoubleDialog(final Context context, String title, String defautContent, String cancelTxt, String okTxt, boolean isRename, OnViewClickListener onViewClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CommonDialogThemeForInput);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_for_input_double_button, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(title) ? "" : title);
        TextView tvOk = (TextView) view.findViewById(R.id.tv_ok);
        tvOk.setText(TextUtils.isEmpty(okTxt) ? "" : okTxt);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvCancel.setText(TextUtils.isEmpty(cancelTxt) ? "" : cancelTxt);
        final EditText etInput = (EditText) view.findViewById(R.id.et_input);
        if (!TextUtils.isEmpty(defautContent)) {
            etInput.setText(defautContent);
        }
        // Runs showKeyboardAndFocus 500 ms after posting, once the dialog has been shown.
        view.postDelayed(() -> {
            showKeyboardAndFocus(context, etInput);
        }, 500);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.setCancelable(false);
        if (onViewClickListener != null) {
            tvOk.setOnClickListener(v -> onInputConfirmClicked(etInput, isRename, context, onViewClickListener, alertDialog, v));

            tvCancel.setOnClickListener(v -> onInputCancelClicked(alertDialog, onViewClickListener, v));
        }
    }

    /**
     * Bottom list of Wi-Fi entries. Tapping a row dismisses the list and sends the row's index as
     * the view tag; cancel dismisses and notifies.
     */
    public static void showWifiChooseDialog(Context context, List<WIFIBean> wifiContent, OnViewClickListener onViewClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.PersonAccountDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.resource_module_dialog_for_choose_wifi, null);
        RecyclerView recyclerView = view.findViewById(R.id.rv_wifi_content);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        BaseQuickAdapter adapter = new ChooseWifiAdapter(wifiContent);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ColorItemDecoration(RecyclerView.VERTICAL, Color.parseColor("#AEAEB0"), context));
        // More than five entries fix the list at 300 dp, so the sheet scrolls instead of growing;
        // five or fewer keep the layout's height. Six networks therefore give a fixed 300 dp list.
        if(wifiContent.size()>5){
            int height=DisplayUtils.dp2px(context, 300);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            layoutParams.height=height;
            recyclerView.setLayoutParams(layoutParams);
            recyclerView.requestLayout();
        }
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        adapter.setOnItemClickListener((adapter1, view1, position) -> onWifiItemClicked(alertDialog, onViewClickListener, adapter1, view1, position));

        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> onWifiCancelClicked(alertDialog, onViewClickListener, v));

        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogOutAndAnimation);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    /**
     * Reads the log file inside the stream chain and copies its whole text to the clipboard.
     */
    public static void loadDandelionLog() {
        Observable.just(new StringBuilder())
                .map(pgyLogBuilder -> {
                    // Reads the log file line by line. readLine drops line terminators, so a "\n"
                    // is added after each line. A missing file throws from FileReader and ends in the
                    // error logger, with no toast.
                    BufferedReader bufferedReader = new BufferedReader(new FileReader(new File(StorageUtils.getRootPath() + File.separator + "pgylog" + File.separator, "dandelion.log")));
                    String temp;
                    while ((temp = bufferedReader.readLine()) != null) {
                        pgyLogBuilder.append(temp).append('\n');
                    }
                    bufferedReader.close();
                    return pgyLogBuilder;
                }).compose(RxUtils.observableTransformer()).subscribe(pgyLogBuilder -> {
            // The toast appears only when UiUtils.copyToClipboard reports success; a failed copy
            // produces no message.
            if (UiUtils.copyToClipboard(AppInitializer.getContext(), pgyLogBuilder)) {
                ToastUtils.showToastMessage(AppInitializer.getContext(), R.string.copy_over);
            }
        }, throwable -> LogUtils.e(TAG, throwable.getMessage()));
    }

    /**
     * Calls AppUtils.hideSoftKeyboard and then requests focus on the input. Unlike
     * focusInputAndSelectEnd, it leaves the cursor where it is.
     */
    public static void showKeyboardAndFocus(Context context, EditText etInput) {
        AppUtils.hideSoftKeyboard(context);
        etInput.requestFocus();
    }

    /**
     * Common exit for most buttons: dismiss first, then pass the tapped view to the listener if
     * there is one. Callers that put a result in the view's tag must do so before calling this.
     */
    public static void dismissAndNotify(AlertDialog dialog, View view, OnViewClickListener listener) {
        dialog.dismiss();
        if (listener != null) {
            listener.onViewSelected(view);
        }
    }

    /**
     * Hides the soft keyboard, focuses the input and, when it has text, puts the cursor after the
     * last character; for "abc" the selection becomes 3. Empty text is skipped, so no selection is
     * set.
     */
    public static void focusInputAndSelectEnd(Context context, EditText input) {
        AppUtils.hideSoftKeyboard(context);
        input.requestFocus();
        if (!TextUtils.isEmpty(input.getText())) {
            input.setSelection(input.getText().length());
        }
    }

    /**
     * The close icon also notifies, so the pay-sheet listener is called with img_close and has to
     * handle that id as well.
     */
    @SensorsDataInstrumented
    public static void onPayStyleCloseClicked(AlertDialog alertDialog, OnViewClickListener onViewClickListener, View v) {
        dismissAndNotify(alertDialog, v, onViewClickListener);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Dismisses and hands the first payment option's view to the listener, then reports the click
     * to SensorsDataAutoTrackHelper, as the other annotated handlers do.
     */
    @SensorsDataInstrumented
    public static void onWechatPayClicked(AlertDialog alertDialog, OnViewClickListener onViewClickListener, View v) {
        dismissAndNotify(alertDialog, v, onViewClickListener);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Same as the first option; only the view passed to the listener differs.
     */
    @SensorsDataInstrumented
    public static void onAliPayClicked(AlertDialog alertDialog, OnViewClickListener onViewClickListener, View v) {
        dismissAndNotify(alertDialog, v, onViewClickListener);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }



    /**
     * OK of showSingleDialog: dismisses, then notifies if a listener exists.
     */
    @SensorsDataInstrumented
    public static void onSingleOkClicked(AlertDialog alertDialog, OnViewClickListener onViewClickListener, View v) {
        dismissAndNotify(alertDialog, v, onViewClickListener);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Dismissal is null-checked here, unlike most handlers. An analytics event is recorded before
     * the listener is called with view_share_bg.
     */
    @SensorsDataInstrumented
    public static void onLogShareClicked(AlertDialog alertDialog, OnViewClickListener onViewClickListener, View v) {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        EventTracker.trackEvent("侧栏", "侧栏_拷贝日志_分享");
        if (onViewClickListener != null) {
            onViewClickListener.onViewSelected(v);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Same as onLogShareClicked but with the copy event name and view_copy_bg, so the listener
     * decides what copying does.
     */
    @SensorsDataInstrumented
    public static void onLogCopyClicked(AlertDialog alertDialog, OnViewClickListener onViewClickListener, View v) {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        EventTracker.trackEvent("侧栏", "侧栏_拷贝日志_复制");
        if (onViewClickListener != null) {
            onViewClickListener.onViewSelected(v);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Closes the log sheet without calling the listener.
     */
    @SensorsDataInstrumented
    public static void onLogCloseClicked(AlertDialog alertDialog, View v) {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public static void onNormalInfoCloseClicked(AlertDialog alertDialog, View v) {
        alertDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Wired only when a listener was given, so it is used without a null check; the dialog is
     * dismissed before the listener runs.
     */
    @SensorsDataInstrumented
    public static void onMessageOperateClicked(AlertDialog alertDialog, OnViewClickListener onViewClickListener, View v) {
        alertDialog.dismiss();
        onViewClickListener.onViewSelected(v);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public static void onImageMessageCloseClicked(AlertDialog alertDialog, View v) {
        alertDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public static void onImageMessageClicked(OnViewClickListener onViewClickListener, AlertDialog alertDialog, View v) {
        // With no listener, as in showImageDialog, tapping the image neither dismisses nor
        // notifies. Only the close button closes the dialog.
        if (onViewClickListener != null) {
            alertDialog.dismiss();
            onViewClickListener.onViewSelected(v);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public static void onNetGuideImageClicked(AlertDialog alertDialog, OnViewClickListener onViewClickListener, View v) {
        dismissAndNotify(alertDialog, v, onViewClickListener);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Skipping only dismisses the overlay; the listener is not called.
     */
    @SensorsDataInstrumented
    public static void onNetGuideJumpClicked(AlertDialog alertDialog, View v) {
        alertDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The upgrade dialog's three buttons behave the same way; only the view passed to the listener
     * differs.
     */
    @SensorsDataInstrumented
    public static void onExceedOkClicked(AlertDialog alertDialog, OnViewClickListener onViewClickListener, View v) {
        dismissAndNotify(alertDialog, v, onViewClickListener);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public static void onExceedCancelClicked(AlertDialog alertDialog, OnViewClickListener onViewClickListener, View v) {
        dismissAndNotify(alertDialog, v, onViewClickListener);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public static void onExceedCancelDialogClicked(AlertDialog alertDialog, OnViewClickListener onViewClickListener, View v) {
        dismissAndNotify(alertDialog, v, onViewClickListener);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public static void onSingleDialogOkClicked(AlertDialog alertDialog, OnViewClickListener onViewClickListener, View v) {
        dismissAndNotify(alertDialog, v, onViewClickListener);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Cancel only dismisses; the listener is not called.
     */
    @SensorsDataInstrumented
    public static void onSambaParamsCancelClicked(AlertDialog alertDialog, View v) {
        alertDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Both fields are trimmed. If either is empty, a long toast asks for them and the dialog stays
     * open. Otherwise the name and password go on the confirm view under samba_user_name_id and
     * samba_pass_id, the listener reads them, and only then is the dialog dismissed.
     */
    @SensorsDataInstrumented
    public static void onSambaParamsConfirmClicked(EditText etUserName, EditText etPassWord, Context context, OnViewClickListener onViewClickListener, AlertDialog alertDialog, View v) {
        String user = etUserName.getText().toString().trim();
        String passWord = etPassWord.getText().toString().trim();
        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(passWord)) {
            Toast.makeText(context, R.string.resource_module_dialog_samba_input_params_title, Toast.LENGTH_LONG).show();
        } else {
            v.setTag(R.id.samba_user_name_id, user);
            v.setTag(R.id.samba_pass_id, passWord);
            if (onViewClickListener != null) {
                onViewClickListener.onViewSelected(v);
            }
            alertDialog.dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The icon's selected state tracks whether the password is shown. A selected icon means
     * visible text, so a tap switches back to the password input type, and the reverse. The cursor
     * is then moved to the end of the text.
     */
    @SensorsDataInstrumented
    public static void onPasswordVisibilityToggled(ImageView imgPassEye, EditText etPassword, View v) {
        boolean isEye = imgPassEye.isSelected();
        imgPassEye.setSelected(!isEye);
        etPassword.setInputType(isEye ? InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        etPassword.setSelection(etPassword.length());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Records an analytics event before dismissing; no listener call.
     */
    @SensorsDataInstrumented
    public static void onSambaAddCancelClicked(AlertDialog alertDialog, View v) {
        EventTracker.trackEvent("samba", "Samba传输_添加_取消");
        alertDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * With a non-empty IP, the fields are packed into a JSONObject under samba_remark_key,
     * samba_ip_key, samba_username_key and samba_passwork_key and set as the view tag before
     * notifying. An empty name falls back to the IP, so a host entered without a name uses its IP
     * as the remark. With an empty IP nothing is sent, yet the dialog is still dismissed.
     */
    @SensorsDataInstrumented
    public static void onSambaAddConfirmClicked(EditText etIp, EditText etName, EditText etCustomer, EditText etPassword, OnViewClickListener onViewClickListener, AlertDialog alertDialog, View v) {
        String ip = etIp.getText().toString();
        if (!TextUtils.isEmpty(ip)) {
            String name = etName.getText().toString();
            if (TextUtils.isEmpty(name)) {
                name = ip;
            }
            String customer = etCustomer.getText().toString();
            String password = etPassword.getText().toString();
            if (onViewClickListener != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("samba_remark_key", name);
                    jsonObject.put("samba_ip_key", ip);
                    jsonObject.put("samba_username_key", customer);
                    jsonObject.put("samba_passwork_key", password);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                v.setTag(jsonObject);
                onViewClickListener.onViewSelected(v);
            }
        }
        alertDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Reverses what showSambaDeviceDialog set up: a white decor background,
     * StatusBarUtil.setLightMode behind the same hasM check, and the F7F8FA background color and
     * full scale for forIdView.
     */
    public static void onSambaDialogDismissed(Activity activity,View forIdView, DialogInterface dialog) {
        Window window2 = activity.getWindow();
        window2.getDecorView().setBackgroundColor(Color.parseColor("#ffffff"));
        if (BuildConfig.hasM()) {
            StatusBarUtil.setLightMode(activity);
        }
        forIdView.setBackgroundColor(activity.getResources().getColor(R.color.F7F8FA));
        forIdView.setScaleY(1.0f);
        forIdView.setScaleX(1.0f);
    }

    /**
     * Buttons of showSpannableDoubleDialog: each dismisses and notifies with its own view.
     */
    @SensorsDataInstrumented
    public static void onCustomCancelClicked(AlertDialog alertDialog, OnViewClickListener onViewClickListener, View v) {
        dismissAndNotify(alertDialog, v, onViewClickListener);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public static void onCustomOkClicked(AlertDialog alertDialog, OnViewClickListener onViewClickListener, View v) {
        dismissAndNotify(alertDialog, v, onViewClickListener);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The coloured, two-colour and plain two-button dialogs each have their own OK and cancel
     * handlers with the same behavior, so the listener tells buttons apart only by view id.
     */
    @SensorsDataInstrumented
    public static void onColoredOkClicked(AlertDialog alertDialog, OnViewClickListener onViewClickListener, View v) {
        dismissAndNotify(alertDialog, v, onViewClickListener);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public static void onColoredCancelClicked(AlertDialog alertDialog, OnViewClickListener onViewClickListener, View v) {
        dismissAndNotify(alertDialog, v, onViewClickListener);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public static void onTwoColorOkClicked(AlertDialog alertDialog, OnViewClickListener onViewClickListener, View v) {
        dismissAndNotify(alertDialog, v, onViewClickListener);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public static void onTwoColorCancelClicked(AlertDialog alertDialog, OnViewClickListener onViewClickListener, View v) {
        dismissAndNotify(alertDialog, v, onViewClickListener);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public static void onDoubleOkClicked(AlertDialog alertDialog, OnViewClickListener onViewClickListener, View v) {
        dismissAndNotify(alertDialog, v, onViewClickListener);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public static void onDoubleCancelClicked(AlertDialog alertDialog, OnViewClickListener onViewClickListener, View v) {
        dismissAndNotify(alertDialog, v, onViewClickListener);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * OK of the countdown dialog; it can only fire after the countdown has re-enabled the button.
     */
    @SensorsDataInstrumented
    public static void onRetryClicked(AlertDialog alertDialog, OnViewClickListener onViewClickListener, View v) {
        dismissAndNotify(alertDialog, v, onViewClickListener);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Cancel of the countdown dialog works at any time and also notifies the listener.
     */
    @SensorsDataInstrumented
    public static void onRetryCancelClicked(AlertDialog alertDialog, OnViewClickListener onViewClickListener, View v) {
        dismissAndNotify(alertDialog, v, onViewClickListener);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * OK of the policy dialog notifies the listener; the cancel handler below only dismisses.
     */
    @SensorsDataInstrumented
    public static void onUnagreeOkClicked(AlertDialog alertDialog, OnViewClickListener onViewClickListener, View v) {
        dismissAndNotify(alertDialog, v, onViewClickListener);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public static void onUnagreeCancelClicked(AlertDialog alertDialog, View v) {
        alertDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public static void onForbiddenCloseClicked(AlertDialog alertDialog, View v) {
        alertDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Puts versionInfo's operate action in the view tag and notifies without dismissing, so the
     * dialog stays up unless the listener closes it through the returned AlertDialog.
     */
    @SensorsDataInstrumented
    public static void onVersionOperateClicked(VersionInfo versionInfo, OnViewClickListener onViewClickListener, View v) {
        v.setTag(versionInfo.getOperateAction());
        onViewClickListener.onViewSelected(v);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * At LEVEL_CANCELABLE the close icon only dismisses. At any other level it also notifies the
     * listener with img_close, so the caller can react to the close.
     */
    @SensorsDataInstrumented
    public static void onVersionCloseClicked(VersionInfo versionInfo, AlertDialog alertDialog, OnViewClickListener onViewClickListener, View v) {
        if (versionInfo.getLevel() == VersionInfo.LEVEL_CANCELABLE) {
            alertDialog.dismiss();
        } else {
            dismissAndNotify(alertDialog, v, onViewClickListener);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Not annotated and not tracked. It dismisses first and forwards adapter.getItem(position)
     * only when a listener exists; adapter1 and view1 are not read.
     */
    public static void onLoginAccountItemClicked(AlertDialog alertDialog, OnAccountSelectedListener onAccountSelectedListener, ChooseLoginAccountAdapter adapter, BaseQuickAdapter adapter1, View view1, int position) {
        alertDialog.dismiss();
        if (onAccountSelectedListener != null) {
            onAccountSelectedListener.onItemSelected(adapter.getItem(position));
        }
    }

    /**
     * Closes the account chooser without selecting anything.
     */
    @SensorsDataInstrumented
    public static void onMemberLackCloseClicked(AlertDialog alertDialog, View v) {
        alertDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Records a login analytics event and opens a help page through WebViewUtils. The
     * DialogBuilder click is reported with trackDialog rather than trackViewOnClick.
     */
    @SensorsDataInstrumented
    public static void onMemberHelpClicked(Context context, DialogInterface dialog, int which) {
        EventTracker.trackEvent("登录", "登录_成员数不足_查看帮助");
        WebViewUtils.redirectUrl("http://service.vendor.example/question/5462.html", context);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    /**
     * Same as onMemberHelpClicked, but with its own event name, and it opens the management
     * console page.
     */
    @SensorsDataInstrumented
    public static void onMemberConsoleClicked(Context context, DialogInterface dialog, int which) {
        EventTracker.trackEvent("登录", "登录_成员数不足_前往管理平台");
        WebViewUtils.redirectUrl("https://console.vendor.example/", context);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    @SensorsDataInstrumented
    public static void onAuthExpiredConfirmed(DialogInterface dialog, int which) {
        LoginUtils.logout();
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    @SensorsDataInstrumented
    public static void onTerminalHelpCloseClicked(AlertDialog alertDialog, View v) {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Dismisses and notifies first, records an event whose name depends on isSafeOpen, then
     * launches another app by package name through UiUtils.openApp.
     */
    @SensorsDataInstrumented
    public static void onBadClientOpenClicked(AlertDialog alertDialog, OnViewClickListener onViewClickListener, boolean isSafeOpen, Context context, View v) {
        dismissAndNotify(alertDialog, v, onViewClickListener);
        EventTracker.trackEvent("登录", isSafeOpen ? "登录_安全认证认证_前往下载" : "登录_零信任弹窗_前往下载");
        UiUtils.openApp(context, "com.brivatia.pgyent");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Records the matching close event after dismissing and notifying.
     */
    @SensorsDataInstrumented
    public static void onBadClientCloseClicked(AlertDialog alertDialog, OnViewClickListener onViewClickListener, boolean isSafeOpen, View v) {
        dismissAndNotify(alertDialog, v, onViewClickListener);
        EventTracker.trackEvent("登录", isSafeOpen ? "登录_安全认证弹窗_关闭" : "登录_零信任弹窗_关闭");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Unlike onBadClientOpenClicked, this launches the app before the listener is called and
     * records no analytics event.
     */
    @SensorsDataInstrumented
    public static void onEntUserOpenClicked(AlertDialog alertDialog,Context context, OnViewClickListener onViewClickListener, View v) {
        alertDialog.dismiss();
        UiUtils.openApp(context,"com.brivatia.pgyent");
        if(onViewClickListener != null) {
            onViewClickListener.onViewSelected(v);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public static void onEntUserCloseClicked(AlertDialog alertDialog, OnViewClickListener onViewClickListener, View v) {
        dismissAndNotify(alertDialog, v, onViewClickListener);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @SensorsDataInstrumented
    public static void onPlatformActivityCloseClicked(AlertDialog alertDialog, View v) {
        alertDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * An image tap in showImagePopup dismisses the popup even without a listener, unlike
     * onImageMessageClicked.
     */
    @SensorsDataInstrumented
    public static void onPlatformActivityClicked(AlertDialog alertDialog, OnViewClickListener onViewClickListener, View v) {
        dismissAndNotify(alertDialog, v, onViewClickListener);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Not tracked. It dismisses even with no listener, then tags the row view with its Integer
     * position so the listener can look up the entry in its own list.
     */
    public static void onWifiItemClicked(AlertDialog alertDialog, OnViewClickListener onViewClickListener, BaseQuickAdapter adapter1, View view1, int position) {
        alertDialog.dismiss();
        if (onViewClickListener != null) {
            view1.setTag(position);
            onViewClickListener.onViewSelected(view1);
        }
    }

    @SensorsDataInstrumented
    public static void onWifiCancelClicked(AlertDialog alertDialog, OnViewClickListener onViewClickListener, View v) {
        dismissAndNotify(alertDialog, v, onViewClickListener);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Checks the trimmed name. An empty name shows a message chosen by isRename, and more than 25
     * characters shows a too-long message; both keep the dialog open. "  notes  " trims to
     * "notes", five characters, and is accepted, while a 26-character name is rejected.
     */
    @SensorsDataInstrumented
    public static void onInputConfirmClicked(EditText etInput, boolean isRename, Context context, OnViewClickListener onViewClickListener, AlertDialog alertDialog, View v) {
        String name = etInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(context, isRename ? R.string.samba_detail_dialog_smbfile_rename_can_not_empty :
                    R.string.samba_detail_dialog_smbfile_create_new_file_without_emptyname, Toast.LENGTH_LONG).show();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (name.length() > 25) {
            ToastUtils.showToastMessage(context, R.string.samba_detail_dialog_smbfile_name_is_too_long);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        v.setTag(name);
        // No null check is needed: the buttons are only wired when a listener was passed. The
        // listener reads the name from the tag before the dialog closes.
        onViewClickListener.onViewSelected(v);
        alertDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public static void onInputCancelClicked(AlertDialog alertDialog, OnViewClickListener onViewClickListener, View v) {
        dismissAndNotify(alertDialog, v, onViewClickListener);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Unlike onInputConfirmClicked there is no empty or length check, so an empty tag is passed on
     * as an empty string.
     */
    @SensorsDataInstrumented
    public static void onOtpTagConfirmClicked(EditText input, OnViewClickListener onViewClickListener, AlertDialog alertDialog, View v) {
        v.setTag(input.getText().toString().trim());
        onViewClickListener.onViewSelected(v);
        alertDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public static void onOtpTagCancelClicked(AlertDialog alertDialog, OnViewClickListener onViewClickListener, View v) {
        dismissAndNotify(alertDialog, v, onViewClickListener);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Bottom action sheet; isTopSetting picks between the two labels of tv_setting_top. Each of
     * the four rows dismisses and notifies, and the listener switches on the view id.
     */
    public static void showOtpOperateDialog(Context context, boolean isTopSetting, OnViewClickListener onViewClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.PersonAccountDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.resource_module_dialog_for_otp_operate, null);
        ((TextView) view.findViewById(R.id.tv_setting_top)).setText(isTopSetting ? R.string.resource_module_dialog_otp_operate_cancel_top : R.string.resource_module_dialog_otp_operate_top);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        view.findViewById(R.id.tv_setting_top).setOnClickListener(v -> onOtpTopClicked(alertDialog, onViewClickListener, v));

        view.findViewById(R.id.tv_setting_tag).setOnClickListener(v -> onOtpTagClicked(alertDialog, onViewClickListener, v));

        view.findViewById(R.id.tv_setting_delete).setOnClickListener(v -> onOtpDeleteClicked(alertDialog, onViewClickListener, v));

        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> onOtpCancelClicked(alertDialog, onViewClickListener, v));

        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @SensorsDataInstrumented
    public static void onOtpTopClicked(AlertDialog alertDialog, OnViewClickListener onViewClickListener, View v) {
        dismissAndNotify(alertDialog, v, onViewClickListener);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public static void onOtpTagClicked(AlertDialog alertDialog, OnViewClickListener onViewClickListener, View v) {
        dismissAndNotify(alertDialog, v, onViewClickListener);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public static void onOtpDeleteClicked(AlertDialog alertDialog, OnViewClickListener onViewClickListener, View v) {
        dismissAndNotify(alertDialog, v, onViewClickListener);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public static void onOtpCancelClicked(AlertDialog alertDialog, OnViewClickListener onViewClickListener, View v) {
        dismissAndNotify(alertDialog, v, onViewClickListener);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Callback for dialog buttons. It receives the tapped view, whose id identifies the button and
     * whose tag may carry a result such as text, a position or a JSONObject.
     */
    public interface OnViewClickListener {
        void onViewSelected(View view);
    }

    /**
     * Receives the ChooseLoginAccountItem picked in showChooseLoginAccountDialog.
     */
    public interface OnAccountSelectedListener {
        void onItemSelected(ChooseLoginAccountItem accountItem);
    }

    /**
     * Shows the WebView from webBean inside a container sized widthDp by heightDp, converted with
     * DisplayUtils.dp2px. addView requires the WebView to have no parent yet, so one still
     * attached elsewhere must be removed first. The dialog is not cancelable and closes through
     * the page callbacks registered on homeH5CallbackHandler.
     */
    public static void showWebViewDialog(Context context, WebViewBean webBean, HomeH5CallbackHandler homeH5CallbackHandler, int widthDp, int heightDp, OnViewClickListener onViewClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.PersonAccountDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_for_web_view_container, null);
        FrameLayout frameLayout = view.findViewById(R.id.web_container);
        RelativeLayout.LayoutParams webParams = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
        webParams.width = DisplayUtils.dp2px(context, widthDp);
        webParams.height = DisplayUtils.dp2px(context, heightDp);
        frameLayout.setLayoutParams(webParams);
        webBean.getWebView().setBackgroundColor(Color.TRANSPARENT);
        webBean.getWebView().setVerticalScrollBarEnabled(false);
        frameLayout.addView(webBean.getWebView(), FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.setCancelable(false);

        // Each callback puts its result on the container's tag: the message, the URL, or null for
        // close. It then notifies the listener with the container and dismisses, so a null tag
        // marks a plain close.
        homeH5CallbackHandler.setClickListener(new HomeH5CallbackHandler.HomeH5Callback() {
            @Override
            public void onMessage(String msg) {
                frameLayout.setTag(msg);
                if (onViewClickListener != null) {
                    onViewClickListener.onViewSelected(frameLayout);
                }
                alertDialog.dismiss();
            }

            @Override
            public void onUrl(String url) {
                frameLayout.setTag(url);
                if (onViewClickListener != null) {
                    onViewClickListener.onViewSelected(frameLayout);
                }
                alertDialog.dismiss();
            }

            @Override
            public void close() {
                frameLayout.setTag(null);
                if (onViewClickListener != null) {
                    onViewClickListener.onViewSelected(frameLayout);
                }
                alertDialog.dismiss();
            }
        });
        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialogOutAndAnimation);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }
}
