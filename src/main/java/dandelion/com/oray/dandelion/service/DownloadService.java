/*
 * Runs a bound service that downloads a file from a URL into the download directory, shows its
 * progress as a notification, checks the finished file's MD5 against an expected value, and then
 * opens the package installer when the hashes match. A client binds and calls the binder's
 * download method. Each call takes a fresh id from a static counter. That id is used as the
 * notification id, as the key of the saved path in filePaths, and as the key of the request's
 * Disposable. The EasyHttp progress callback updates the notification and then passes the id to
 * checkMd5. checkMd5 either deletes a mismatched file or calls installApk, which finds the file
 * through the same id.
 */
package dandelion.com.oray.dandelion.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.brivatia.common.utils.LogUtils;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.DownloadProgressCallBack;
import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.receiver.DownloadManagerReceiver;
import dandelion.com.oray.dandelion.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import app.util.RxUtils;

import java.io.File;

import app.common2.StorageUtils;
import app.common2.InputValidator;

public class DownloadService extends Service {
    /**
     * Both createNotificationChannel and buildProgressNotification use this id. The builder must
     * name the same channel the manager registered, or the notification is not shown on Android
     * 8.0 and later.
     */
    private static final String CHANNEL_ID = "downloadService";
    private static final String CHANNEL_NAME = "hsk_download";
    /**
     * Maps each download id to the absolute path of its saved file. The map is static so the
     * static installApk can find a file from the id alone. download adds entries and installApk
     * removes them.
     */
    public static SparseArray<String> filePaths;
    /**
     * Holds the id of the most recently started download, and every download call overwrites it.
     * download reads it back through getNotificationId to register the path and the Disposable.
     */
    public static int notificationId;

    public final String saveDir = StorageUtils.getDownloadDir();
    /**
     * Holds the last path segment of the most recent URL. getFileName returns it as the save name,
     * so it only matches the download that just set it.
     */
    public String fileName;
    /**
     * nextId uses post-increment on this value, so the first call returns 100 and leaves 101 here.
     */
    public static int idSeed = 100;

    /**
     * onBind returns this one instance every time, so all bound clients share the same downloading
     * flag, stored activity and downloads map.
     */
    public final DownloadBinder binder = new DownloadBinder();

    public class DownloadBinder extends Binder {
        /**
         * Set true in onStart and false at download start, on complete, on error and on cancel.
         * When downloads overlap, the first one to finish clears it for all of them.
         */
        public boolean downloading;
        /**
         * Holds running requests keyed by download id. The map is created on the first download,
         * and entries are removed on complete, error or cancel.
         */
        public SparseArray<Disposable> downloads;
        public String expectedMd5;
        public Activity activity;
        public String appName;

        public boolean isDownloading() {
            return downloading;
        }

        /**
         * Returns as soon as the request is queued, and the result arrives later through the
         * callback. For example, if this is the first call and the URL is ".../files/app.apk",
         * then fileName is "app.apk", the path saveDir/app.apk is stored under id 100, and the
         * Disposable is stored under id 100.
         */
        public void download(String expectedMd5, String url, String appName, final Activity activity) {
            this.appName = appName;
            this.activity = activity;
            this.expectedMd5 = expectedMd5;
            // notificationId is static, so each download() overwrites it. The callbacks below use
            // the id and file name captured here for this download.
            final int id = nextId();
            notificationId = id;
            Uri uri = Uri.parse(url);
            fileName = uri.getLastPathSegment();
            final String name = fileName;
            // This path must match the savePath/saveName given to EasyHttp below. checkMd5 and
            // installApk find the file only through this entry.
            putFilePath(getNotificationId(), saveDir + File.separator + fileName);
            // Stays false until onStart runs, so isDownloading reports false between this call and
            // the start of the request.
            downloading = false;
            final NotificationManager notificationManager = getNotificationManager(activity);
            DownloadProgressCallBack<String> downloadProgressCallBack = new DownloadProgressCallBack<String>() {
                @Override
                public void onStart() {
                    downloading = true;
                    if (notificationManager != null) {
                        // 显示通知
                        Notification build = buildServiceNotification(DownloadService.this, name + "正在下载", 0, id);
                        notificationManager.notify(id, build);
                        PushAutoTrackHelper.onNotify(notificationManager, id, build);
                    }
                }

                @Override
                public void update(long bytesRead, long contentLength, boolean done) {
                    // The division is done in long before the cast, so large byte counts do not
                    // overflow. Multiplying first keeps the integer percentage: 512 of 2048 bytes
                    // gives 51200 / 2048 = 25.
                    int progress = (int) (bytesRead * 100 / contentLength);
                    if (notificationManager != null) {
                        // 更新进度
                        Notification build = buildServiceNotification(DownloadService.this, name, progress, id);
                        notificationManager.notify(id, build);
                        PushAutoTrackHelper.onNotify(notificationManager, id, build);
                    }
                }

                @Override
                public void onComplete(String path) {
                    downloading = false;
                    // Writes this download's captured hash back into the binder field, which a
                    // later download call may have replaced. checkMd5 reads the field, not a
                    // parameter.
                    DownloadBinder.this.expectedMd5 = expectedMd5;
                    // Verification and install use the id captured for this download, not the
                    // static notificationId.
                    checkMd5(activity, id);
                    if (getDownloads() != null) {
                        getDownloads().remove(id);
                    }
                }

                @Override
                public void onError(ApiException e) {
                    downloading = false;
                    if (notificationManager != null) {
                        notificationManager.cancel(id);
                    }
                    ToastUtils.showToastMessage(activity, "下载失败");
                    if (getDownloads() != null) {
                        getDownloads().remove(id);
                    }
                    LogUtils.i("downloadError>>>>" + e.getMessage());
                }
            };
            // The save directory and name come from the service fields set just above, so the file
            // lands at the path recorded in filePaths. Both timeouts are 30 seconds. The returned
            // Disposable is what cancelDownload disposes.
            Disposable download = EasyHttp.downLoad(url)
                    .savePath(getSaveDir(DownloadService.this))
                    .saveName(getFileName(DownloadService.this))
                    .readTimeOut(30 * 1000)
                    .connectTimeout(30 * 1000)
                    .execute(downloadProgressCallBack);
            if (downloads == null) {
                downloads = new SparseArray<>();
            }
            downloads.put(getNotificationId(), download);
        }

        /**
         * Disposes the request only if it is still running, and in that case also removes its
         * entry. The notification can only be cancelled if a download call has already stored an
         * activity. The path in filePaths is left in place.
         */
        public void cancelDownload(int notificationId) {
            downloading = false;
            if (downloads != null && downloads.get(notificationId) != null && !downloads.get(notificationId).isDisposed()) {
                downloads.get(notificationId).dispose();
                downloads.remove(notificationId);
            }
            if (activity != null) {
                NotificationManager notificationManager = getNotificationManager(activity);
                if (notificationManager != null)
                    notificationManager.cancel(notificationId);
            }
        }

        /**
         * Hashes the file recorded under the given id inside an Rx chain composed with
         * RxUtils.observableTransformer. A mismatch deletes the file, shows a toast and cancels
         * the notification. Any error raised in the chain is only logged.
         */
        public void checkMd5(Activity activity, int netnotificationId) {
            if (activity == null) {
                return;
            }
            Observable.just(expectedMd5)
                    .map(md5 -> {
                        String path = getFilePath(netnotificationId);
                        File file = new File(path);
                        String fileMd5 = InputValidator.getFileMd5(file);
                        LogUtils.e("download file md5 value = " + fileMd5);
                        if (!TextUtils.isEmpty(expectedMd5) && !TextUtils.isEmpty(fileMd5)) {

                        }
                        // Both hashes are lowercased, so "ABC123" matches "abc123".
                        boolean checkSuccess = md5.toLowerCase().equals(fileMd5.toLowerCase());
                        if (!checkSuccess) {
                            file.delete();
                        }
                        return checkSuccess;
                    }).compose(RxUtils.observableTransformer())
                    .subscribe(success -> {
                        if (success) {
                            installApk(activity, netnotificationId);
                        } else {
                            // The toast goes through the binder's stored activity, which comes
                            // from the latest download call. The cancel on the next line uses the
                            // activity parameter.
                            ToastUtils.showToastMessage(this.activity, "安装失败，请前往应用市场下载最新版");
                            if (getNotificationManager(activity) != null) {
                                getNotificationManager(activity).cancel(netnotificationId);
                            }
                        }
                    }, throwable -> {
                        LogUtils.e("check download file md5 failure for " + throwable.getMessage());
                    });
        }

        public SparseArray getDownloads() {
            return downloads;
        }
    }

    /**
     * Builds the broadcast sent to DownloadManagerReceiver when the notification is tapped, with
     * notifyType as DOWNLOAD_TYPE and notificationId as PROCESS. Every such intent uses request
     * code 0 and the same action, so they share one PendingIntent. Below Android 12,
     * FLAG_UPDATE_CURRENT makes the most recently built extras apply to all of them.
     */
    public PendingIntent buildClickIntent(Context context, int notificationId, int notifyType) {
        Intent clickResult = new Intent(context, DownloadManagerReceiver.class);
        clickResult.setAction("notification_clicked");
        clickResult.putExtra("DOWNLOAD_TYPE", notifyType);
        clickResult.putExtra("PROCESS", notificationId);
        PendingIntent pendingIntent;
        // Android 12 (S) and later require a mutability flag on every PendingIntent, so this
        // branch uses FLAG_IMMUTABLE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The tracking hooks before and after getBroadcast receive exactly the same arguments
            // as getBroadcast itself.
            PushAutoTrackHelper.hookIntentGetBroadcast(context, 0, clickResult, PendingIntent.FLAG_IMMUTABLE);
            pendingIntent = PendingIntent.getBroadcast(context, 0, clickResult, PendingIntent.FLAG_IMMUTABLE);
            PushAutoTrackHelper.hookPendingIntentGetBroadcast(pendingIntent, context, 0, clickResult, PendingIntent.FLAG_IMMUTABLE);
        } else {
            PushAutoTrackHelper.hookIntentGetBroadcast(context, 0, clickResult, PendingIntent.FLAG_UPDATE_CURRENT);
            pendingIntent = PendingIntent.getBroadcast(context, 0, clickResult, PendingIntent.FLAG_UPDATE_CURRENT);
            PushAutoTrackHelper.hookPendingIntentGetBroadcast(pendingIntent, context, 0, clickResult, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return pendingIntent;
    }

    /**
     * Builds the same broadcast as buildClickIntent but with the action "notification_cancelled".
     * It is set as the delete intent, so the receiver hears when the user swipes the notification
     * away.
     */
    public PendingIntent buildCancelIntent(Context context, int notificationId, int notifyType) {
        Intent clickResult = new Intent(context, DownloadManagerReceiver.class);
        clickResult.setAction("notification_cancelled");
        clickResult.putExtra("DOWNLOAD_TYPE", notifyType);
        clickResult.putExtra("PROCESS", notificationId);
        PendingIntent cancelIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PushAutoTrackHelper.hookIntentGetBroadcast(context, 0, clickResult, PendingIntent.FLAG_IMMUTABLE);
            cancelIntent = PendingIntent.getBroadcast(context, 0, clickResult, PendingIntent.FLAG_IMMUTABLE);
            PushAutoTrackHelper.hookPendingIntentGetBroadcast(cancelIntent, context, 0, clickResult, PendingIntent.FLAG_IMMUTABLE);
        } else {
            PushAutoTrackHelper.hookIntentGetBroadcast(context, 0, clickResult, PendingIntent.FLAG_UPDATE_CURRENT);
            cancelIntent = PendingIntent.getBroadcast(context, 0, clickResult, PendingIntent.FLAG_UPDATE_CURRENT);
            PushAutoTrackHelper.hookPendingIntentGetBroadcast(cancelIntent, context, 0, clickResult, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return cancelIntent;
    }

    /**
     * Registers the low-importance download channel on Android 8.0 and later and returns the
     * system NotificationManager, which may be null. getNotificationManager goes through here on
     * every call, so the channel exists before any notify or cancel. Creating a channel whose id
     * already exists does not add a second one.
     */
    public static NotificationManager createNotificationChannel(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        return notificationManager;
    }

    /**
     * Sound, vibration and lights are cleared, so repeated progress updates stay quiet. The tap
     * and delete intents route to DownloadManagerReceiver.
     */
    public final Notification buildProgressNotification(String titleText, int progress, int notifyType) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        PendingIntent cancelIntent = buildCancelIntent(this, progress, notifyType);
        PendingIntent clickIntent = buildClickIntent(this, progress, notifyType);
        builder.setVibrate(null)
                .setVibrate(new long[]{0})
                .setSound(null)
                .setLights(0, 0, 0)
                .setDefaults(8)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentIntent(clickIntent)
                //将通知栏的Cancel事件注册到builder中
                .setDeleteIntent(cancelIntent)
                .setContentTitle(titleText);
        // A negative progress leaves out the bar and the text. A value from 0 to 100 shows a
        // determinate bar, with text such as "40%". onStart passes 0, so the bar appears at once.
        if (progress >= 0) {
            builder.setProgress(100, progress, false);
            builder.setContentText(progress + "%");
        }

        return builder.build();
    }

    public static int getNotificationId() {
        return notificationId;
    }

    public static int setNotificationId(int id) {
        notificationId = id;
        return notificationId;
    }

    public static String getSaveDir(DownloadService downloadService) {
        return downloadService.saveDir;
    }

    public static String getFileName(DownloadService downloadService) {
        return downloadService.fileName;
    }

    public static String setFileName(DownloadService downloadService, String fileName) {
        downloadService.fileName = fileName;
        return downloadService.fileName;
    }

    public static NotificationManager getNotificationManager(Context context) {
        return createNotificationChannel(context);
    }

    public static Notification buildServiceNotification(DownloadService downloadService, String titleText, int progress, int notifyType) {
        return downloadService.buildProgressNotification(titleText, progress, notifyType);
    }

    /**
     * Returns the current seed and then increments it, giving 100, 101, 102 and so on.
     */
    public static int nextId() {
        return idSeed++;
    }

    public static void putFilePath(int notificationId, String path) {
        if (filePaths == null) {
            filePaths = new SparseArray<>();
        }
        filePaths.put(notificationId, path);
    }

    /**
     * Returns "" before any path has been stored. Once the map exists, an unknown id gives null
     * from SparseArray.get. installApk's TextUtils.isEmpty check covers both cases.
     */
    public static String getFilePath(int notificationId) {
        if (filePaths != null) {
            return filePaths.get(notificationId);
        }
        return "";
    }

    public static void removeFilePath(int notificationId) {
        if (filePaths != null) {
            filePaths.remove(notificationId);
        }
    }

    /**
     * notifyType is the download id used as the filePaths key. After the installer starts, the
     * notification is cancelled and the path is dropped, so a second call with the same id returns
     * early.
     */
    public static void installApk(Context context, int notifyType) {
        String path = getFilePath(notifyType);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (context != null) {
            Intent installApkIntent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets a non-Activity context start the installer.
            installApkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            File file = new File(path);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri uri = FileProvider.getUriForFile(context, context.getApplicationInfo().packageName + ".fileprovider", file);
                installApkIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                installApkIntent.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                installApkIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            context.startActivity(installApkIntent);
            NotificationManager notificationManager = createNotificationChannel(context);
            if (notificationManager != null) {
                notificationManager.cancel(notifyType);
            }
            removeFilePath(notifyType);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same DownloadBinder, which is how clients reach download and
        // cancelDownload.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
