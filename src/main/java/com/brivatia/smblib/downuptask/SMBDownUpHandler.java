/*
 * Receives transfer-bean messages from BaseSMBFileDownUpTask and turns each status into an
 * EventBus broadcast, using the download channel when the bean type is 3 and the upload channel
 * otherwise. Status 5 maps to START, 7 to LOADING, 8 and 9 to COMPLETE and 10 to FAILURE with the
 * error code; any other status posts nothing. On Android Q and later, a completed (status 8)
 * download with isSaveToData set is also copied into MediaStore Downloads under SMBManager's
 * configured relative path.
 */
package com.brivatia.smblib.downuptask;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;

import com.brivatia.common.utils.BuildConfig;
import com.brivatia.common.utils.CloseUtils;
import com.brivatia.smblib.SMBManager;
import com.brivatia.smblib.bean.SambaTransferBean;

import io.reactivex.Observable;

import event.EventBus;

import app.util.RxUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class SMBDownUpHandler extends Handler {

    private static final String TAG = "SMBDownUpHandler";

    @Override
    public synchronized void handleMessage(@NonNull Message msg) {

        // msg.obj must be a SambaTransferBean, or the cast fails; arg1 is read as an error code
        // only for status 10.
        SambaTransferBean bean = (SambaTransferBean) msg.obj;
        int errorType = 0;
        if (bean.getStatus() == 10) {
            errorType = msg.arg1;
        }
        dealData(bean, errorType);
    }

    private void dealData(SambaTransferBean bean, int errorType) {
        boolean isDownload = bean.getType() == 3;
        switch (bean.getStatus()) {
            case 5:
                EventBus.post(isDownload ? "SMB_FILE_DOWNLOAD_BROADCAST" : "SMB_FILE_UPLOAD_BROADCAST",
                        isDownload ? "SMB_FILE_DOWNLOAD_START" : "SMB_FILE_UPLOAD_START", bean);
                break;
            case 7:
                EventBus.post(isDownload ? "SMB_FILE_DOWNLOAD_BROADCAST" : "SMB_FILE_UPLOAD_BROADCAST",
                        isDownload ? "SMB_FILE_DOWNLOAD_LOADING" : "SMB_FILE_UPLOAD_LOADING", bean);
                break;
            case 8:
            case 9:
                EventBus.post(isDownload ? "SMB_FILE_DOWNLOAD_BROADCAST" : "SMB_FILE_UPLOAD_BROADCAST",
                        isDownload ? "SMB_FILE_DOWNLOAD_COMPLETE" : "SMB_FILE_UPLOAD_COMPLETE", bean);
                // Only status 8 is copied, not stopped status 9; the API check is needed because
                // RELATIVE_PATH and MediaStore.Downloads exist only from Q.
                if (bean.isSaveToData() && isDownload && (bean.getStatus() == 8) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Observable.just(1).map(integer -> {
                        copyPrivateFileToDownload(SMBManager.getInstance().getApplication(), bean.getFileName(), new File(bean.getLocalPath()));
                        return integer;
                    }).compose(RxUtils.observableTransformer())
                            .subscribe();
                }
                break;
            case 10:
                EventBus.post(isDownload ? "SMB_FILE_DOWNLOAD_BROADCAST" : "SMB_FILE_UPLOAD_BROADCAST",
                        isDownload ? "SMB_FILE_DOWNLOAD_FAILURE" : "SMB_FILE_UPLOAD_FAILURE",
                        bean, errorType);
                break;
        }
    }

    private void copyPrivateFileToDownload(Context context, String fileName, File oldFile) {
        // Returns without copying when hasQ reports false.
        if (!BuildConfig.hasQ()) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, getMIMEType(fileName));
        values.put(MediaStore.MediaColumns.TITLE, fileName);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, SMBManager.getInstance().getqVersionSaveLocalPath());
        // insert can return null; copyFile then opens no output stream, returns early, and still
        // closes the input stream.
        Uri insertUri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
        copyFile(oldFile, insertUri, resolver);
    }

    private void copyFile(File oldFile, Uri insertUri, ContentResolver resolver) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(oldFile);
            if (insertUri != null) {
                outputStream = resolver.openOutputStream(insertUri);
            }
            if (outputStream == null) {
                return;
            }
            // Copies in 4 KB chunks until end of file; an IOException is printed, and both streams
            // are closed quietly in either case.
            byte[] buffer = new byte[1024 * 4];
            int count = -1;
            while ((count = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(inputStream, outputStream);
        }

    }

    private String getMIMEType(String name) {
        String type = "";
        int index = name.lastIndexOf(".");
        if (index < 0) {
            return "*/*";
        }
        //获取后缀名
        String end = name.substring(index + 1).toLowerCase(Locale.CHINA);
        if (end.equals("")) return "*/*";
        //在MIME和文件类型的匹配表中找到对应的MIME类型
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        type = mime.getMimeTypeFromExtension(end);
        return type;
    }
}
