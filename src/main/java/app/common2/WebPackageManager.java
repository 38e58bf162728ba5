/*
 * Keeps a downloaded H5 web bundle in app storage in step with the version the server reports, and
 * turns module keys into page URLs. checkWebPackage fetches package info and caches it in the
 * static fields. If the version differs from the one saved in preferences, it downloads
 * webDir/mobile.zip. When the download completes, the zip's MD5 is checked against the cached
 * info, the old mobile directory is replaced by the extracted archive, and the new version is
 * saved. resolveModuleUrl reads mobile/web.json to map a key to a local file, falling back to a
 * remote page when anything is missing.
 */
package app.common2;

import android.content.Context;
import android.text.TextUtils;

import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.ZipUtils;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.DownloadProgressCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.BaseSubscriber;

import dandelion.com.oray.dandelion.bean.Customization;
import dandelion.com.oray.dandelion.bean.WebInfo;
import dandelion.com.oray.dandelion.bean.WebPackageInfo;

import app.common.AppInitializer;
import app.util.SpUtils;
import app.util.RxUtils;

import java.io.File;

public class WebPackageManager {

    public static final String TAG = "s6";

    public static WebPackageInfo cachedPackageInfo;
    public static String cachedVersion;

    public static final String baseDir;
    public static final String webDir;
    public static final String mobileDir;

    public static void checkWebPackage(Context context) {
        // The Google channel never checks for or downloads a bundle.
        if (LoginUtils.isGoogleChannel()) return;



        ApiRequestUtils.getH5Package()
                .compose(RxUtils.observableTransformer())
                .subscribe(new BaseSubscriber<String>() {
                    @Override
                    public void onNext(String result) {
                        if (LogUtils.isDebugType) {
                            LogUtils.i(TAG, "checkWebPackage: " + result);
                        }
                        // 1. 解析并缓存
                        WebPackageInfo info = JsonUtils.jsonToObject(result, WebPackageInfo.class);
                        // The parse result is stored even when null, which clears earlier info and
                        // later makes onDownloadComplete reject any zip.
                        setCachedPackageInfo(info);
                        if (getCachedPackageInfo() != null) {
                            // When parsing gives null, cachedVersion keeps its previous value.
                            setCachedVersion(getCachedPackageInfo().getVersion());
                        }
                        // 2. 比较本地版本
                        String localWebVersion = SpUtils.getStringWithContext("local_web_version", "0", context);
                        // A fresh install reads "0", so a server version such as "1.2" differs and
                        // triggers a download; customizable builds never download.
                        if (!Customization.getInstance().isCustomizable() &&
                                getCachedPackageInfo() != null &&
                                !localWebVersion.equals(getCachedVersion())) {
                            downloadWebPackage(getCachedPackageInfo().getDownloadUrl(), context);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        LogUtils.e(TAG, "checkWebPackage: " + e.getLocalizedMessage());
                    }
                });
    }

    public static void downloadWebPackage(String downloadUrl, Context context) {
        downloadPackageZip(downloadUrl, context);
    }

    public static void downloadPackageZip(String url, Context context) {
        // 权限检查
        if (!PermissionUtils.hasStoragePermission(context) || TextUtils.isEmpty(url)) return;

        // 准备目标文件
        File file = new File(webDir + File.separator + "mobile.zip");
        // A leftover zip is removed first; the directory is only created when no zip existed,
        // since an existing zip implies webDir exists.
        if (file.exists()) {
            boolean deleted = file.delete();
            LogUtils.d(TAG, "delete download zip package result = " + deleted);
        } else {
            File dir = new File(webDir);
            if (!dir.exists()) dir.mkdirs();
        }

        // Uses 30-second read and connect timeouts with two retries, saving straight to
        // webDir/mobile.zip.
        EasyHttp.downLoad(url)
                .readTimeOut(30 * 1000)
                .connectTimeout(30 * 1000)
                .saveName("mobile.zip")
                .savePath(webDir)
                .retryCount(2)
                .execute(new DownloadProgressCallBack<String>() {
                    @Override
                    public void update(long bytesRead, long contentLength, boolean done) {
                    }

                    @Override
                    public void onComplete(String path) {
                        // The callback's path is ignored; onDownloadComplete rebuilds the same
                        // webDir/mobile.zip path.
                        onDownloadComplete(context);
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onError(ApiException e) {
                        LogUtils.i(TAG, "download package fail>>>" + e.getMessage());
                    }
                });
    }

    public static void onDownloadComplete(Context context) {
        File zipFile = new File(webDir + File.separator + "mobile.zip");
        // The MD5 comparison ignores case; on a mismatch or missing info the zip is deleted and
        // the current bundle is left untouched.
        if (cachedPackageInfo == null || !InputValidator.getFileMd5(zipFile).equalsIgnoreCase(cachedPackageInfo.getMd5())) {
            zipFile.delete();
            return;
        }
        unzipWebPackage(context);
    }

    public static void unzipWebPackage(Context context) {
        // 删除旧包
        File mobileFile = new File(mobileDir);
        // The old bundle is removed first so files dropped from the new one do not linger. The
        // archive is extracted into webDir, so mobileDir exists again only if the zip contains
        // that folder.
        FileUtils.deleteDir(mobileFile);

        // 解压新包
        File zipFile = new File(webDir + File.separator + "mobile.zip");
        ZipUtils.upZipFile(zipFile, webDir, true);

        // 存本地版本
        if (cachedPackageInfo != null) {
            SpUtils.putStringWithContext(
                    "local_web_version",
                    cachedPackageInfo.getVersion(),
                    context
            );
        }
    }

    public static String buildFallbackUrl(String moduleKey) {
        // An unknown key maps to an empty page, so the URL ends in the separator followed by the
        // query.
        String page = switch (moduleKey) {
            case "pgymgr" -> "pgymgr.html";
            case "about" -> "about.html";
            case "strategy" -> "strategy.html";
            case "share" -> "share.html";
            case "bypass" -> "bypass.html";
            default -> "";
        };
        return "http://static.example/vpn/" + File.separator + page + "?" + System.currentTimeMillis();
    }

    public static String resolveModuleUrl(String moduleKey, Context context) {
        File infoFile = new File(mobileDir, "web.json");
        // Without permission or web.json, the remote page is used.
        if (!PermissionUtils.hasStoragePermission(context) || !infoFile.exists()) {
            return buildFallbackUrl(moduleKey);
        }

        String jsonPath = mobileDir + File.separator + "web.json";
        String jsonString = JsonUtils.readFileToString(jsonPath);
        WebInfo webInfo = JsonUtils.jsonToObject(jsonString, WebInfo.class);
        if (webInfo == null) {
            return buildFallbackUrl(moduleKey);
        }

        // For an unknown key the relative path is empty, so the target is mobileDir itself and the
        // method returns a file URL for that directory.
        String relativePath = switch (moduleKey) {
            case "pgymgr" -> webInfo.getModules().getPgymgr();
            case "about" -> webInfo.getModules().getAbout();
            case "strategy" -> webInfo.getModules().getStrategy();
            case "share" -> webInfo.getModules().getShare();
            case "bypass" -> webInfo.getModules().getBypass();
            default -> "";
        };

        File target = new File(mobileDir + File.separator + relativePath);
        return target.exists()
                ? "file:///" + mobileDir + File.separator + relativePath
                : buildFallbackUrl(moduleKey);
    }


    // Static getters and setters
    public static WebPackageInfo getCachedPackageInfo() {
        return cachedPackageInfo;
    }

    /**
     * Both setters return the value they assign.
     */
    public static WebPackageInfo setCachedPackageInfo(WebPackageInfo cachedPackageInfo) {
        return WebPackageManager.cachedPackageInfo = cachedPackageInfo;
    }

    public static String getCachedVersion() {
        return cachedVersion;
    }

    public static String setCachedVersion(String cachedVersion) {
        return WebPackageManager.cachedVersion = cachedVersion;
    }

    static {
        // Resolved once at class load from the application context, so AppInitializer must hold a
        // context before first use, e.g. files/web and files/web/mobile.
        baseDir = AppInitializer.getContext().getFilesDir().getAbsolutePath();
        webDir = baseDir + File.separator + "web";
        mobileDir = webDir + File.separator + "mobile";
    }

}
