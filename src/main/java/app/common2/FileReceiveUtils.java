/*
 * Runs the actions on one received-file history record. showActionDialog opens a bottom sheet for
 * records with status 2 or 3, and shows preview and share only for status 2. Each button handler
 * dismisses the sheet before calling openFile, shareFile or deleteHistoryItemAsync. Open and share
 * both look for the file as savedFile under the SDK sandbox's "files" directory and launch an
 * intent with a URI from FileUtils2. Deletion runs deleteHistoryItem inside an Observable; success
 * sends an EventBus broadcast, and failure logs the error and shows a toast.
 */
package app.common2;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.brivatia.common.utils.LogUtils;
import dandelion.com.oray.dandelion.utils.ToastUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.PgyFileHistoryItem;

import io.reactivex.Observable;

import event.EventBus;

import app.util.RxUtils;

import app.common.FileReceiveRecordManager;
import app.common.PgyMobileSdkHelper;

import java.io.File;
import java.util.Collections;

/**
 * File receive record actions
 */
public class FileReceiveUtils {
    public static void deleteHistoryItemAsync(Fragment fragment, PgyFileHistoryItem item) {
        // The context is read before subscribing so the error handler can still use it later. It
        // may be null if the fragment is detached, and onDeleteFailed checks for that.
        Context appContext = fragment.getContext();
        // Any exception thrown by deleteHistoryItem, including the SDK failure, reaches the error
        // consumer rather than the success path.
        Observable.fromCallable(() -> deleteHistoryItem(item))
                .compose(RxUtils.observableTransformer())
                .subscribe(deleted -> onHistoryDeleted(deleted),
                        error -> onDeleteFailed(appContext, fragment, error));
    }

    /**
     * Status 2 records are removed through the SDK and status 3 records by session id. Any other
     * status deletes nothing but still returns true, so an update broadcast is sent anyway.
     */
    public static Boolean deleteHistoryItem(PgyFileHistoryItem item) throws Exception {
        if (item.getStatus() == 2) {
            // 成功记录通过 SDK 删除
            if (!PgyMobileSdkHelper.getInstance().deleteFileHistoryEntry(item.getId())) {
                // Throwing here is the only way the SDK's false result reaches onDeleteFailed and
                // its failure toast.
                throw new IllegalStateException("SDK failed to delete received file history");
            }
        } else if (item.getStatus() == 3) {
            FileReceiveRecordManager.getInstance().deleteFailedRecords(Collections.singletonList(item.getSessionId()));
        }
        return true;
    }

    /**
     * The flag is ignored: deleteHistoryItem either returns true or throws, so reaching here
     * always means success.
     */
    public static void onHistoryDeleted(Boolean deleted) throws Exception {
        // 通知文件记录已更新
        EventBus.send("broadcast_file_history_updated", "file_history_removed");
    }

    public static void onDeleteFailed(Context context, Fragment fragment, Throwable error) throws Exception {
        LogUtils.e("FileReceiveUtils", "Delete received record failed: " + error.getMessage());
        // The toast is skipped when the context is gone or the fragment is no longer added,
        // because deletion can finish after the user has left.
        if (context != null && fragment.isAdded()) {
            ToastUtils.showToastMessage(context, R.string.samba_detail_delete_failure);
        }
    }

    @SensorsDataInstrumented
    public static void onPreviewClick(BottomSheetDialog dialog, Fragment fragment, PgyFileHistoryItem item, View v) {
        // The sheet is dismissed before the action starts, so a failure toast is not shown behind
        // it.
        dialog.dismiss();
        openFile(fragment, item);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public static void onShareClick(BottomSheetDialog dialog, Fragment fragment, PgyFileHistoryItem item, View v) {
        dialog.dismiss();
        // 打开系统分享，将已接收的磁盘文件作为流分享给其它应用
        shareFile(fragment, item);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public static void onDeleteClick(BottomSheetDialog dialog, Fragment fragment, PgyFileHistoryItem item, View v) {
        dialog.dismiss();
        // 异步删除当前记录,不阻塞 UI
        deleteHistoryItemAsync(fragment, item);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public static void openFile(Fragment fragment, PgyFileHistoryItem item) {
        // Without a fragment, activity, item or stored file name there is nothing to open, so the
        // method returns with no message. The record's status is not checked here.
        if (fragment == null || fragment.getActivity() == null || item == null || TextUtils.isEmpty(item.getSavedFile())) {
            return;
        }
        // 已接收的文件位于 SDK 沙盒目录的 files 子目录下
        FragmentActivity activity = fragment.getActivity();
        File sandboxDir = PgyMobileSdkHelper.getInstance().getSandboxDir();
        if (sandboxDir == null) {
            ToastUtils.showToastMessage(activity, R.string.file_not_exists);
            return;
        }
        // For savedFile "a.pdf", this resolves to sandboxDir/files/a.pdf.
        File file = new File(new File(sandboxDir, "files"), item.getSavedFile());
        if (!file.exists()) {
            ToastUtils.showToastMessage(activity, R.string.file_not_exists);
            return;
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // URI creation, MIME lookup and startActivity share one try block. Any exception in them,
        // including having no app that handles the type, ends in the "no application" toast.
        try {
            Uri uri = FileUtils2.getUriForFile(activity, intent, file);
            intent.setDataAndType(uri, FileUtils2.getMimeType(item.getFileName()));
            fragment.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showToastMessage(activity, R.string.no_application_open_type);
        }
    }

    public static void shareFile(Fragment fragment, PgyFileHistoryItem item) {
        // Sharing returns with no message for any record whose status is not 2, even if a file
        // exists.
        if (fragment == null || fragment.getActivity() == null || item == null || item.getStatus() != 2) {
            return;
        }
        Context context = fragment.getActivity();
        File sandboxDir = PgyMobileSdkHelper.getInstance().getSandboxDir();
        if (sandboxDir == null || TextUtils.isEmpty(item.getSavedFile())) {
            ToastUtils.showToastMessage(context, R.string.file_not_exists);
            return;
        }
        File file = new File(new File(sandboxDir, "files"), item.getSavedFile());
        // isFile also rejects a directory at that path, which the exists() check in openFile would
        // accept.
        if (!file.isFile()) {
            ToastUtils.showToastMessage(context, R.string.file_not_exists);
            return;
        }
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            Uri uri = FileUtils2.getUriForFile(context, shareIntent, file);
            String mimeType = FileUtils2.getMimeType(TextUtils.isEmpty(item.getFileName()) ? file.getName() : item.getFileName());
            shareIntent.setType(TextUtils.isEmpty(mimeType) ? "*/*" : mimeType);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // The ClipData and the read-grant flag together let the receiving app open the content
            // URI.
            shareIntent.setClipData(ClipData.newRawUri(file.getName(), uri));
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            fragment.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share)));
        } catch (Exception e) {
            ToastUtils.showToastMessage(context, R.string.share_fail);
        }
    }

    /**
     * Returns null when no sheet is shown: a missing fragment, activity or item, or a status other
     * than 2 or 3. Otherwise it returns the sheet already showing.
     */
    public static BottomSheetDialog showActionDialog(Fragment fragment, PgyFileHistoryItem item) {
        if (fragment == null || fragment.getActivity() == null || item == null) {
            return null;
        }
        if (item.getStatus() != 2 && item.getStatus() != 3) {
            return null;
        }
        BottomSheetDialog dialog = new BottomSheetDialog(fragment.getActivity());
        View view = View.inflate(fragment.getActivity(), R.layout.dialog_sheet_file_receive_action, null);
        // 仅成功接收的记录显示预览和分享操作
        view.findViewById(R.id.container_file_receive_success_actions)
                .setVisibility(item.getStatus() == 2 ? View.VISIBLE : View.GONE);
        // Each lambda captures this dialog, so every handler can dismiss the sheet it came from.
        view.findViewById(R.id.tv_file_receive_preview).setOnClickListener(v -> onPreviewClick(dialog, fragment, item, v));
        view.findViewById(R.id.tv_file_receive_share).setOnClickListener(v -> onShareClick(dialog, fragment, item, v));
        view.findViewById(R.id.tv_file_receive_delete).setOnClickListener(v -> onDeleteClick(dialog, fragment, item, v));
        view.findViewById(R.id.tv_file_receive_cancel).setOnClickListener(v -> onCancelClick(dialog, v));
        dialog.setContentView(view);
        // getWindow() can be null, so the background change is skipped in that case.
        if (dialog.getWindow() != null) {
            // 系统 BottomSheet 使用透明背景
            dialog.getWindow().findViewById(com.brivatia.ad.R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        }
        dialog.show();
        return dialog;
    }

    @SensorsDataInstrumented
    public static void onCancelClick(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
