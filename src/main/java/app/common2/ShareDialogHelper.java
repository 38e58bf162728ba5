/*
 * Shows a bottom sheet with four sharing targets and sends the stored title and link or image URL
 * to the chosen one through ShareSDK. showShareDialog must run first: it fills shareTitle,
 * shareUrl and imageShare, which onClick then passes to shareTo. shareTo asks the platform whether
 * its client app is usable, and in that asynchronous callback a per-platform method either builds
 * the ShareParams or shows a toast. Outcomes reach the caller only as Handler messages: 201 on
 * completion, 202 on cancel, 203 on error and 204 when no parameters were given. With storage
 * permission, a thumbnail written in the background at construction is attached to link shares.
 */
package app.common2;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.brivatia.common.utils.LogUtils;
import dandelion.com.oray.dandelion.utils.ToastUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;

import app.util.ThreadPoolManager;

import java.io.File;
import java.util.HashMap;

public class ShareDialogHelper implements View.OnClickListener, PlatformActionListener {
    /**
     * Field initialisers run before the constructor body, so this path is already set when the
     * background task below starts.
     */
    public final String imageDir = StorageUtils.getRootPath() + File.separator + "image";
    public final Handler handler;
    public String shareUrl;
    public String shareTitle;
    public boolean imageShare;

    public final BottomSheetDialog shareDialog;

    public Context context;

    public ShareDialogHelper(Context context, Handler handler) {
        // Prepare the share thumbnail in the background
        if (PermissionUtils.hasStoragePermission(context)) {
            // The task uses the context parameter rather than the field, because the field is
            // assigned only afterwards.
            ThreadPoolManager.getInstance().execute2(() -> prepareImage(context));
        }
        this.context = context;
        this.handler = handler;
        shareDialog = new BottomSheetDialog(context);
        View view = View.inflate(context, R.layout.popwindow_share, null);
        view.findViewById(R.id.ll_qq).setOnClickListener(this);
        view.findViewById(R.id.ll_sina_weibo).setOnClickListener(this);
        view.findViewById(R.id.ll_wechat).setOnClickListener(this);
        view.findViewById(R.id.ll_moments).setOnClickListener(this);
        shareDialog.setContentView(view);
        if (shareDialog.getWindow() != null) {
            // Clears the background of the Material bottom-sheet container so that the inflated
            // layout's own background shows through.
            shareDialog.getWindow().findViewById(com.brivatia.ad.R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        }
    }

    private void prepareImage(Context context) {
        FileUtils2.saveFileToDir(context, imageDir, "pgyShare.png");
        FileUtils2.refreshDir(imageDir);
    }

    /**
     * An image share sends only the image URL and the site. A link share sets the URL as the title
     * link, the caller's title as the text and a fixed resource string as the title. valid comes
     * from isClientValid, and false only shows a toast.
     */
    private void shareToQq(boolean isImage, String url, String title, Platform qq, Boolean valid) {
        if (valid) {
            Platform.ShareParams sp = new Platform.ShareParams();
            if (isImage) {
                sp.setImageUrl(url);
            } else {
                sp.setTitleUrl(url);
                sp.setText(title);
                sp.setTitle(context.getString(R.string.app_share_title));
                if (PermissionUtils.hasStoragePermission(context)) {
                    sp.setImagePath(imageDir + File.separator + "pgyShare.png");
                }
            }
            sp.setSite(context.getResources().getText(R.string.app_name).toString());
            qq.setPlatformActionListener(this);
            qq.share(sp);
        } else {
            ToastUtils.showToastMessage(context, R.string.share_qq_not_exist);
        }
    }

    /**
     * The text is first set to the generic share string and, for a link share, replaced by the
     * caller's title; the share type tells the platform whether url is an image or a webpage.
     */
    private void shareToMoments(boolean isImage, String url, String title, Platform wechatmoment, Boolean availble) {
        if (availble) {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setTitle(context.getResources().getText(R.string.app_name).toString());
            sp.setText(context.getString(R.string.share));
            sp.setShareType(isImage ? Platform.SHARE_IMAGE : Platform.SHARE_WEBPAGE);
            if (isImage) {
                sp.setImageUrl(url);
            } else {
                if (PermissionUtils.hasStoragePermission(context)) {
                    sp.setImagePath(imageDir + File.separator + "pgyShare.png");
                }
                sp.setText(title);
                sp.setUrl(url);
            }
            wechatmoment.setPlatformActionListener(this);
            wechatmoment.share(sp);
        } else {
            ToastUtils.showToastMessage(context, R.string.share_wechat_not_exist);
        }
    }

    private void shareToWechat(boolean isImage, String url, String title, Platform wechat, Boolean availble) {
        if (availble) {
            // The app-name title set here stays for image shares, while link shares overwrite it
            // with app_share_title.
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setTitle(context.getResources().getText(R.string.app_name).toString());
            sp.setShareType(isImage ? Platform.SHARE_IMAGE : Platform.SHARE_WEBPAGE);
            if (isImage) {
                sp.setImageUrl(url);
            } else {
                if (PermissionUtils.hasStoragePermission(context)) {
                    sp.setImagePath(imageDir + File.separator + "pgyShare.png");
                }
                sp.setText(title);
                sp.setTitle(context.getString(R.string.app_share_title));
                sp.setUrl(url);
            }
            wechat.setPlatformActionListener(this);
            wechat.share(sp);
        } else {
            ToastUtils.showToastMessage(context, R.string.share_wechat_not_exist);
        }
    }

    private void shareToWeibo(String url, Platform weibo, Boolean availble) {
        if (availble) {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setTitle(context.getResources().getText(R.string.app_name).toString());
            sp.setText(context.getString(R.string.share));
            sp.setShareType(imageShare ? Platform.SHARE_IMAGE : Platform.SHARE_WEBPAGE);
            if (imageShare) {
                sp.setImageUrl(url);
            } else {
                if (PermissionUtils.hasStoragePermission(context)) {
                    sp.setImagePath(imageDir + File.separator + "pgyShare.png");
                }
                sp.setText(shareTitle + url);
            }
            weibo.setPlatformActionListener(this);
            weibo.share(sp);
        } else {
            ToastUtils.showToastMessage(context, R.string.share_weibo_not_exist);
        }
    }

    public void dismissDialog() {
        if (null != shareDialog && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    /**
     * shareId must be one of the four keys used by onClick. Any other value does nothing, and null
     * throws because a switch on a String calls hashCode. The share happens later, inside the
     * isClientValid callback, not before this method returns.
     */
    public void shareTo(String title, String url, String shareId, boolean isImage) {
        switch (shareId) {
            case "wechat_platform":
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                wechat.isClientValid(aBoolean -> shareToWechat(isImage, url, title, wechat, aBoolean));
                break;
            case "wechat_moment_platform":
                Platform wechatmoment = ShareSDK.getPlatform(WechatMoments.NAME);
                wechatmoment.isClientValid(aBoolean -> shareToMoments(isImage, url, title, wechatmoment, aBoolean));
                break;
            case "qq_platform":
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                qq.isClientValid(aBoolean -> shareToQq(isImage, url, title, qq, aBoolean));
                break;
            case "sina_weibo_platform":
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                weibo.isClientValid(aBoolean -> shareToWeibo(url, weibo, aBoolean));
                break;
            default:
                break;
        }
    }

    public void showShareDialog(HashMap<String, String> shareParams) {
        if (null == shareParams || shareParams.size() == 0) {
            // A null or empty map is reported as message 204 and leaves the previously stored
            // fields unchanged.
            handler.sendEmptyMessage(204);
            return;
        }
        shareTitle = shareParams.get("title");
        shareUrl = shareParams.get("url");
        String shareType = shareParams.get("shareType");
        // Only the exact value "img" selects an image share; a missing or different type means a
        // link share. Absent keys store null in shareTitle or shareUrl.
        imageShare = !TextUtils.isEmpty(shareType) && shareType.equals("img");
        if (null != shareDialog && !shareDialog.isShowing()) {
            shareDialog.show();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_qq:
                shareTo(shareTitle, shareUrl, "qq_platform", imageShare);
                // The dialog is dismissed as soon as shareTo returns, which can be before the
                // platform check has answered.
                dismissDialog();
                break;
            case R.id.ll_wechat:
                shareTo(shareTitle, shareUrl, "wechat_platform", imageShare);
                dismissDialog();
                break;
            case R.id.ll_sina_weibo:
                shareTo(shareTitle, shareUrl, "sina_weibo_platform", imageShare);
                dismissDialog();
                break;
            case R.id.ll_moments:
                shareTo(shareTitle, shareUrl, "wechat_moment_platform", imageShare);
                dismissDialog();
                break;
        }
        // Runs on every click, after the switch, whether or not a share target matched.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * This helper is set as each platform's listener just before share, so these three callbacks
     * report the outcome; sendEmptyMessage delivers each code on the handler's own looper thread.
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        LogUtils.i("ShareUtils", "throwable: platform:" + platform.getName() + "Error:" + throwable.getLocalizedMessage());
        handler.sendEmptyMessage(203);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        handler.sendEmptyMessage(202);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        handler.sendEmptyMessage(201);
    }
}
