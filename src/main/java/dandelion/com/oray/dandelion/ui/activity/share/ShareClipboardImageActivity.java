/*
 * Takes an image shared to the app through a send intent and pushes its bytes to the clipboard
 * sync service. onCreate checks the intent on the main thread, then hands the work to a pooled
 * background thread. shareImage then checks, in order, the login, SDK availability, connection
 * readiness and the sync setting before it reads and sends the image. Toasts and the jump to the
 * main screen run off the main thread, so they are posted to mainHandler. processShare posts
 * finish in a finally block, so the activity closes on every path, including exceptions.
 */
package dandelion.com.oray.dandelion.ui.activity.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.brivatia.common.utils.LogUtils;
import dandelion.com.oray.dandelion.utils.ToastUtils;
import com.brivatia.vpnuserinfo.UserInfoController;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.HomeMemberBean;
import dandelion.com.oray.dandelion.ui.MainPerActivity;

import app.util.SpUtils;
import app.util.ThreadPoolManager;

import java.util.Collections;
import java.util.List;

import app.common.ClipboardSdkHelper;

import app.common2.JsonUtils;
import app.common2.ClipboardImageUtils;

public class ShareClipboardImageActivity extends AppCompatActivity {
    private static final String TAG = "ShareClipboardImage";

    /**
     * Handler bound to the main looper; UI work started from the background task is posted here.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri imageUri = getSharedImageUri(getIntent());
        // Null covers a missing intent, a non-send action, a non-image type, and no stream or data
        // URI; the activity closes at once without starting background work.
        if (imageUri == null) {
            showMessage(R.string.share_clip_image_unsupported);
            finish();
            return;
        }

        // The application context is captured for the background task because the activity itself
        // finishes when that task ends.
        Context appContext = getApplicationContext();
        ThreadPoolManager.getInstance().getExecutor().execute(() -> processShare(appContext, imageUri));
    }

    public final Uri getSharedImageUri(Intent intent) {
        if (intent == null || !Intent.ACTION_SEND.equals(intent.getAction())) {
            return null;
        }
        if (!ClipboardImageUtils.isImageMimeType(intent.getType())) {
            return null;
        }
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        // EXTRA_STREAM takes priority; the intent data URI is used only when the stream extra is
        // absent.
        return uri != null ? uri : intent.getData();
    }

    private void processShare(Context context, Uri imageUri) {
        try {
            shareImage(context, imageUri);
        } finally {
            // Posted rather than called directly because this runs on the pool thread. After a
            // successful share, jumpToMain is already queued ahead of this, so the main screen
            // starts before the activity finishes.
            mainHandler.post(this::finish);
        }
    }

    public final void shareImage(Context context, Uri imageUri) {
        String vpId = UserInfoController.getInstance().getUserInfo().getVpnid();
        if (vpId == null || vpId.isEmpty()) {
            showMessage(R.string.share_clip_image_not_login);
            return;
        }

        ClipboardSdkHelper sdkHelper = ClipboardSdkHelper.getInstance();
        if (!sdkHelper.isAvailable()) {
            return;
        }
        // prepareClipboard may connect before returning; false means the service was still not
        // ready after that attempt.
        if (!prepareClipboard(context, vpId)) {
            showMessage(R.string.share_clip_image_service_not_ready);
            return;
        }
        if (!sdkHelper.isSyncEnabled()) {
            showMessage(R.string.share_clip_image_sync_disabled);
            return;
        }

        byte[] data = ClipboardImageUtils.readClipboardImage(context, imageUri);
        if (data == null) {
            showMessage(R.string.share_clip_image_failed);
            return;
        }

        sdkHelper.sendImage(data);
        LogUtils.i(TAG, "Share clipboard image sent, bytes: " + data.length);
        showMessage(R.string.share_clip_image_success);
        navigateHome();
    }

    public final boolean prepareClipboard(Context context, String vpId) {
        ClipboardSdkHelper sdkHelper = ClipboardSdkHelper.getInstance();
        if (!sdkHelper.initialize(context)) {
            LogUtils.e(TAG, "Initialize clipboard sdk failed");
            return false;
        }
        // An SDK that is already ready skips both the member cache and connect, so those are used
        // only for a fresh connection.
        if (sdkHelper.isReady()) {
            return true;
        }
        List<HomeMemberBean> members = loadCachedMembers(vpId);
        // An empty list, whether from no cache or a failed parse, leaves the SDK's members as they
        // were instead of clearing them.
        if (!members.isEmpty()) {
            sdkHelper.setMembers(members);
        }
        sdkHelper.connect();
        return sdkHelper.isReady();
    }

    public final List<HomeMemberBean> loadCachedMembers(String vpId) {
        try {
            // The key is the fixed prefix followed by the user id, so each account reads its own
            // cached member list.
            String cachedJson = SpUtils.getString2("HOME_MEMBER_CACHE_KEY" + vpId, "");
            if (cachedJson == null || cachedJson.isEmpty()) {
                LogUtils.i(TAG, "Cached members is empty");
                return Collections.emptyList();
            }
            return JsonUtils.parseHomeMembers(cachedJson);
        } catch (Exception e) {
            LogUtils.e(TAG, "Load cached members failed: " + e.getMessage());
            return Collections.emptyList();
        }
    }

    private void showToast(int messageResId) {
        ToastUtils.showToastMessage(getApplicationContext(), messageResId);
    }

    public final void showMessage(int messageResId) {
        mainHandler.post(() -> showToast(messageResId));
    }

    public final void navigateHome() {
        mainHandler.post(this::jumpToMain);
    }

    private void jumpToMain() {
        Intent intent = new Intent(getApplicationContext(), MainPerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
