/*
 * Keeps a downloaded bundle of web pages in app-private storage and chooses, for each page key,
 * either a local file URL or an online URL. checkWebPackage asks the server for package info and
 * keeps it in static fields. When the server version differs from the version saved in shared
 * preferences, it downloads the zip. The download callback then checks the zip's MD5 and unpacks
 * it, and only then records the new version. getSDFileUrl reads web.json from the unpacked folder
 * to map a key to a file name, and falls back to getOnlineFileUrl whenever permission, the JSON,
 * its parse or the file is missing.
 */
package dandelion.com.oray.dandelion.utils;

import android.content.Context;

import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.ZipUtils;
import com.yanzhenjie.permission.AndPermission;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.DownloadProgressCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.request.DownloadRequest;
import com.zhouyou.http.subsciber.BaseSubscriber;

import dandelion.com.oray.dandelion.bean.WebInfo;
import dandelion.com.oray.dandelion.bean.WebPackageInfo;

import java.io.File;

import app.common.AppInitializer;
import app.common2.FileUtils;
import app.common2.InputValidator;
import app.util.SpUtils;

public class WebPackageUtils {
    private static final String TAG = "WebPackageUtils";
    private static final String ZIP_NAME = "mobile.zip";
    private static final String ZIP_FOLDER = "mobile";
    private static final String WEB_JSON = "web.json";
    private static final String URL_PGYMAR = "pgymgr.html";
    private static final String URL_SHARE = "share.html";
    private static final String URL_ABOUT = "about.html";
    private static final String URL_BYPASS = "bypass.html";
    private static final String URL_SMB_ISSUE = "strategy.html";
    /**
     * Default for the saved version when none has been stored yet, so any server version other
     * than this one triggers a download.
     */
    private static final String ASSETS_VERSION = "0";
    /**
     * Public keys that callers pass as module; each one selects a field of web.json's modules and
     * one online page name.
     */
    public static final String BYPASS = "bypass";
    public static final String SHARE = "share";
    public static final String PGYMAR = "pgymgr";
    public static final String ABOUT = "about";
    public static final String SMB_ISSUE = "strategy";

    /**
     * Resolved once at class load from the application context; the zip is saved here and also
     * extracted here, and the pages are then read from the mobile subfolder.
     */
    private static final String PATH = AppInitializer.getContext().getFilesDir().getAbsolutePath() + File.separator + "web";
    private static final String WEB_INFO_PATH = PATH + File.separator + ZIP_FOLDER;
    /**
     * Both are shared between the check callback and unZip, so unZip uses the MD5 and version from
     * the most recent check response.
     */
    private static String version;
    private static WebPackageInfo webPackageInfo;

    /**
     * Errors from the request are only logged, which leaves the saved version and the unpacked
     * files unchanged.
     */
    public static void checkWebPackage(final Context context) {
        ApiRequestUtils.requestWebPackage()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(new BaseSubscriber<String>() {
                    @Override
                    public void onError(ApiException e) {
                        LogUtils.e(TAG, "checkWebPackage: " + e.getLocalizedMessage());
                    }

                    @Override
                    public void onNext(String s) {
                        LogUtils.i(TAG, "checkWebPackage: " + s);
                        // A parse failure gives null here, but version keeps any earlier value,
                        // which is why the next check also tests webPackageInfo for null.
                        webPackageInfo = LocalJsonResolutionUtils.JsonToObject(s, WebPackageInfo.class);
                        if (webPackageInfo != null) {
                            version = webPackageInfo.getVersion();
                        }
                        // For example, if the saved version is "3" and the server reports "4", the
                        // strings differ and a download starts; with nothing saved, the default is
                        // compared instead.
                        String localWebVersion = SpUtils.getString("local_web_version", ASSETS_VERSION, context);
                        if (webPackageInfo != null && !localWebVersion.equals(version)) {
                            // Without read permission nothing is fetched; the comparison is simply
                            // repeated on the next check.
                            boolean result = AndPermission.hasPermissions(context, new String[]{"android.permission.READ_EXTERNAL_STORAGE"});
                            if (result) {
                                String downloadUrl = webPackageInfo.getDownloadUrl();
                                downloadZipPackage(downloadUrl, context);
                            }
                        }
                    }
                });
    }

    /**
     * 下载ZIP包
     *
     * @param downloadUrl
     * @param context
     */
    private static void downloadZipPackage(String downloadUrl, final Context context) {
        boolean result = AndPermission.hasPermissions(context, "android.permission.WRITE_EXTERNAL_STORAGE");
        if (result) {
            File file = new File(PATH + File.separator + ZIP_NAME);
            // A leftover zip is removed so the new download is written fresh; if no zip exists,
            // PATH is created so the save path is there.
            if (file.exists()) {
                file.delete();
            } else {
                File dir = new File(PATH);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            }
            // Uses 30-second read and connect timeouts and two retries. Only onComplete acts, so a
            // failed download leaves the previous pages and saved version in place.
            EasyHttp.downLoad(downloadUrl)
                    .readTimeOut(30 * 1000)
                    .connectTimeout(30 * 1000)
                    .saveName(ZIP_NAME)
                    .savePath(PATH)
                    .retryCount(2)
                    .execute(new DownloadProgressCallBack<String>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onComplete(String path) {
                            // Runs once the file has been saved as PATH/mobile.zip.
                            unZip(context);
                        }

                        @Override
                        public void onError(ApiException e) {

                        }

                        @Override
                        public void update(long bytesRead, long contentLength, boolean done) {

                        }
                    });
        }
    }

    /**
     * 解压缩下载的ZIP文件夹
     *
     * @param context
     */
    private static void unZip(Context context) {
        File zipFile = new File(PATH + File.separator + ZIP_NAME);
        // The MD5 is compared case-insensitively so that hex letter case does not matter. On a
        // mismatch or missing info, the zip is deleted and the old folder is kept.
        if (webPackageInfo == null || !InputValidator.getFileMd5(zipFile).equalsIgnoreCase(webPackageInfo.getMd5())) {
            zipFile.delete();
            return;
        }
        // The old folder is removed first so that pages dropped from the new package do not linger
        // after extraction.
        FileUtils.deleteDir(new File(WEB_INFO_PATH));
        ZipUtils.upZipFile(zipFile, PATH, true);
        if (webPackageInfo != null) {
            // The version is saved only after extraction, so an interruption before this point
            // makes the next check download again.
            SpUtils.putString("local_web_version", webPackageInfo.getVersion(), context);
        }
    }

    /**
     * Returns a file URL built from the absolute path when the mapped page exists locally,
     * otherwise the online URL for the same key.
     */
    public static String getSDFileUrl(String module, Context context) {
        String url;
        String fileName = "";
        File infoJson = new File(WEB_INFO_PATH, WEB_JSON);
        boolean result = AndPermission.hasPermissions(context, "android.permission.READ_EXTERNAL_STORAGE");
        if (result) {
            if (infoJson.exists()) {
                String infoJsonStr = LocalJsonResolutionUtils.getJSON(WEB_INFO_PATH + File.separator + WEB_JSON);
                WebInfo webInfo = LocalJsonResolutionUtils.JsonToObject(infoJsonStr, WebInfo.class);
                if (webInfo != null) {
                    switch (module) {
                        case PGYMAR:
                            fileName = webInfo.getModules().getPgymgr();
                            break;
                        case SHARE:
                            fileName = webInfo.getModules().getShare();
                            break;
                        case ABOUT:
                            fileName = webInfo.getModules().getAbout();
                            break;
                        case BYPASS:
                            fileName = webInfo.getModules().getBypass();
                            break;
                        case SMB_ISSUE:
                            fileName = webInfo.getModules().getStrategy();
                            break;
                        default:
                            break;
                    }
                    // The file name comes from web.json, so the package itself decides which file
                    // in the folder serves each key.
                    File file = new File(WEB_INFO_PATH + File.separator + fileName);
                    if (file.exists()) {
                        url = "file:///" + WEB_INFO_PATH + File.separator + fileName;
                    } else {
                        url = getOnlineFileUrl(module);
                    }
                } else {
                    url = getOnlineFileUrl(module);
                }
            } else {
                url = getOnlineFileUrl(module);
            }
        } else {
            url = getOnlineFileUrl(module);
        }
        return url;
    }

    private static String getOnlineFileUrl(String module) {
        String fileName = "";
        switch (module) {
            case PGYMAR:
                fileName = URL_PGYMAR;
                break;
            case SHARE:
                fileName = URL_SHARE;
                break;
            case ABOUT:
                fileName = URL_ABOUT;
                break;
            case BYPASS:
                fileName = URL_BYPASS;
                break;
            case SMB_ISSUE:
                fileName = URL_SMB_ISSUE;
                break;
            default:
                break;
        }
        // The current time is appended as a query string, so each URL differs and a cached older
        // copy is not reused.
        return "http://static.cdn-host.example/webpkg/" + File.separator + fileName + "?" + System.currentTimeMillis();
    }
}
