/*
 * Downloads an APK through the system DownloadManager into the public Downloads directory and
 * opens the package installer when that download succeeds. The constructor builds the request and
 * registers a completion receiver. start() enqueues the request and stores the id the receiver
 * compares against. Completion broadcasts for other downloads, or for a download that did not
 * succeed, are ignored.
 */
package dandelion.com.oray.dandelion.helper;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import androidx.core.content.FileProvider;

import java.io.File;

public class DownloadHelper {
    private DownloadManager downloadManager;
    /**
     * Stays -1 until start() enqueues the request.
     */
    private long downloadId = -1;
    private DownloadManager.Request request;
    private String filename;

    public DownloadHelper(Context mContext, String url) throws Exception {
        downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uris = Uri.parse(url);
        request = new DownloadManager.Request(uris);
         // The last URL path segment serves as the saved file name and the notification title, and
         // the receiver uses it to rebuild the file path.
         filename = uris.getLastPathSegment();
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,filename );
        request.setMimeType("application/vnd.android.package-archive");
        request.setTitle(filename);
        //下载中及下载完成后都在通知栏显示
        request.setNotificationVisibility(
                DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The receiver is registered here, not in start(), so it is already listening before the
        // download is enqueued.
        mContext.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public void  start(){
        if (request==null){
            return;
        }
        downloadId = downloadManager.enqueue(request);
    }

    /**
     * Queries the single row for the given id and returns the named column as an int, or -1 when
     * no row is found.
     */
    private int getInt(long downloadId, String columnName) {
        Cursor cursor = null;
        try {
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex(columnName));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }


    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long receivedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Both checks must pass: the broadcast id must be this helper's id, and the row status
            // must be successful.
            if (receivedId == downloadId && getInt(downloadId, DownloadManager.COLUMN_STATUS) == DownloadManager.STATUS_SUCCESSFUL) {
                String dir = Environment.getExternalStorageDirectory() + "/download/"+filename;
                Intent localIntent =new Intent(Intent.ACTION_VIEW);
                // NEW_TASK is needed because the receiver's context need not be an activity, and
                // the read grant lets the installer open the content URI.
                localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_GRANT_READ_URI_PERMISSION);
                //判读版本是否在7.0以上
                 if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                     Uri apkUri = FileProvider.getUriForFile(context, "dandelion.com.oray.dandelion.fileprovider",new File(dir));
                     localIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                 }else {
                     localIntent.setDataAndType(Uri.fromFile(new File(dir)), "application/vnd.android.package-archive");
                 }
                context.startActivity(localIntent);

            }
        }
    };

}
