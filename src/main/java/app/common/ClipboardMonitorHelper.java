package app.common;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.brivatia.common.utils.LogUtils;

import app.util.ThreadPoolManager;
import app.common2.ClipboardImageUtils;

/**
 * 安卓剪贴板监控助手类
 */
public final class ClipboardMonitorHelper {
    private static final String TAG = "ClipboardMonitorHelper";

    public static volatile ClipboardMonitorHelper instance;

    public static ClipboardMonitorHelper getInstance() {
        if (instance == null) {
            synchronized (ClipboardMonitorHelper.class) {
                if (instance == null) {
                    instance = new ClipboardMonitorHelper();
                }
            }
        }
        return instance;
    }

    public ClipboardManager clipboardManager;
    public Context context;
    public boolean monitoring =false;

    public int lastClipCount = -1;
    public String lastText = null;
    public String lastImageUri = null;

    public final Handler handler = new Handler(Looper.getMainLooper());
    private static final int MAX_RETRY = 3;
    private static final int RETRY_DELAY_MS = 100;
    public long lastChangeTime = 0;
    private static final long DEBOUNCE_MS = 500;

    public final ClipboardManager.OnPrimaryClipChangedListener clipListener =
            new ClipboardManager.OnPrimaryClipChangedListener() {
                @Override
                public void onPrimaryClipChanged() {
                    long now = System.currentTimeMillis();
                    if (now - lastChangeTime < DEBOUNCE_MS) {
                        LogUtils.d(TAG, "onPrimaryClipChanged debounced, interval=" + (now - lastChangeTime));
                        return;
                    }
                    lastChangeTime = now;
                    LogUtils.i(TAG, "onPrimaryClipChanged");
                    handleClipboardChange();
                }
            };

    public void checkClipboard() {
        LogUtils.i(TAG, "checkClipboard() called");
        checkClipboardWithRetry(0);
    }

    /**
     * 读取剪贴板，暂无内容时延迟重试
     */
    public final void checkClipboardWithRetry(int retryCount) {
        if (!monitoring) {
            return;
        }
        if (clipboardManager == null) {
            LogUtils.e(TAG, "ClipboardManager is null, cannot handle change");
            return;
        }
        if (!clipboardManager.hasPrimaryClip()) {
            if (retryCount < MAX_RETRY) {
                LogUtils.d(TAG, "No primary clip, will retry. retryIndex=" + retryCount);
                handler.postDelayed(() -> retryCheck(retryCount), RETRY_DELAY_MS);
            } else {
                LogUtils.d(TAG, "No primary clip after " + MAX_RETRY + " retries, skip");
            }
            return;
        }
        handleClipboardChange();
    }

    public final void handleClipboardChange() {
        if (!monitoring) {
            return;
        }
        if (clipboardManager == null) {
            LogUtils.e(TAG, "ClipboardManager is null, cannot handle change");
            return;
        }
        if (!clipboardManager.hasPrimaryClip()) {
            LogUtils.d(TAG, "No primary clip");
            return;
        }

        ClipData clip = clipboardManager.getPrimaryClip();
        if (clip == null || clip.getItemCount() <= 0) {
            LogUtils.d(TAG, "ClipData is null or empty");
            return;
        }

        int currentClipCount = clip.getItemCount();
        ClipData.Item item = clip.getItemAt(0);
        if (item == null) {
            LogUtils.d(TAG, "Clip item is null");
            return;
        }

        CharSequence text = item.getText();
        if (text == null && item.getHtmlText() != null) {
            text = item.getHtmlText();
        }

        String currentText = text != null ? text.toString() : null;
        if (currentText == null || currentText.isEmpty()) {
            handleUriClip(item, clip, currentClipCount);
            return;
        }

        if (currentClipCount == lastClipCount && currentText.equals(lastText)) {
            LogUtils.d(TAG, "Clipboard content unchanged, skip sending. count=" + currentClipCount);
            return;
        }

        lastClipCount = currentClipCount;
        lastText = currentText;
        lastImageUri = null;

        LogUtils.i(TAG, "Clipboard changed, text length: " + currentText.length() + ", count: " + currentClipCount);
        PgyMobileSdkHelper.getInstance().sendClipboardText(currentText);
    }

    public final void handleUriClip(ClipData.Item item, ClipData clip, int currentClipCount) {
        Uri uri = item.getUri();
        if (uri == null) {
            LogUtils.d(TAG, "Clip has no text and no uri, skip");
            return;
        }

        String mimeType = null;
        try {
            mimeType = context.getContentResolver().getType(uri);
        } catch (Exception e) {
            LogUtils.e(TAG, "Resolve clip uri mime failed: " + e.getMessage());
        }
        if (mimeType == null || !mimeType.startsWith("image/")) {
            mimeType = findImageMimeType(clip);
        }
        if (mimeType == null || !mimeType.startsWith("image/")) {
            LogUtils.d(TAG, "Clip uri is not image, mime: " + mimeType);
            return;
        }

        PgyMobileSdkHelper helper = PgyMobileSdkHelper.getInstance();
        if (!helper.checkLocalVpn() || !helper.isServerRunning()) {
            LogUtils.i(TAG, "VPN or server not running, skip sending clip image");
            return;
        }

        String uriText = uri.toString();
        if (currentClipCount == lastClipCount && uriText.equals(lastImageUri)) {
            LogUtils.d(TAG, "Clipboard image unchanged, skip sending. count=" + currentClipCount);
            return;
        }

        lastClipCount = currentClipCount;
        lastImageUri = uriText;
        lastText = null;

        LogUtils.i(TAG, "Clipboard changed to image, mime: " + mimeType + ", count: " + currentClipCount);
        ThreadPoolManager.getInstance().getExecutor().execute(() -> sendClipImage(uri));
    }

    private void sendClipImage(Uri uri) {
        byte[] bytes = ClipboardImageUtils.readClipboardImage(context, uri);
        if (bytes == null) {
            return;
        }
        PgyMobileSdkHelper.getInstance().sendClipboardImage(bytes);
    }

    public final String findImageMimeType(ClipData clip) {
        ClipDescription description = clip.getDescription();
        if (description == null) {
            return null;
        }
        for (int i = 0; i < description.getMimeTypeCount(); i++) {
            String mimeType = description.getMimeType(i);
            if (ClipboardImageUtils.isImageMimeType(mimeType)) {
                return mimeType;
            }
        }
        return null;
    }

    public void startMonitoring(Context context) {
        LogUtils.i(TAG, "start() called, mIsMonitoring=" + monitoring);
        if (context == null) {
            LogUtils.e(TAG, "start failed: context is null");
            return;
        }
        if (monitoring) {
            LogUtils.i(TAG, "Already monitoring, skip start");
            return;
        }
        this.context = context.getApplicationContext();
        clipboardManager = (ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager == null) {
            LogUtils.e(TAG, "start failed: ClipboardManager is null");
            return;
        }

        clipboardManager.addPrimaryClipChangedListener(clipListener);
        this.monitoring = true;
        LogUtils.i(TAG, "Clipboard monitor started, listener registered");
    }

    public void stopMonitoring() {
        if (!monitoring) {
            LogUtils.i(TAG, "Not monitoring, skip stop");
            return;
        }

        clipboardManager.removePrimaryClipChangedListener(clipListener);
        this.monitoring = false;
        lastClipCount = -1;
        lastText = null;
        lastImageUri = null;
        lastChangeTime = 0;

        LogUtils.i(TAG, "Clipboard monitor stopped");
    }

    private void retryCheck(int retryCount) {
        checkClipboardWithRetry(retryCount + 1);
    }

}
