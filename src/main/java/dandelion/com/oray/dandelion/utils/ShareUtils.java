/*
 * Shows a full-screen share popup and sends the caller's content to QQ, Sina Weibo, WeChat or
 * WeChat Moments through ShareSDK, reporting each result as an empty message on the supplied
 * Handler. The constructor asks FileUtils2 to save pgyShare.png under IMAGE_PATH on a pool thread,
 * then inflates the popup and wires its four platform buttons and its close button to onClick.
 * showShareSDK must be called first: it stores the title, url and image flag in fields and shows
 * the popup. onClick then passes those fields to share, which builds platform-specific ShareParams
 * and registers this object as the listener whose callbacks post 201, 203 or 202.
 */
package dandelion.com.oray.dandelion.utils;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.brivatia.common.utils.LogUtils;
import com.yanzhenjie.permission.AndPermission;

import dandelion.com.oray.dandelion.R;

import app.util.ThreadPoolManager;
import app.common2.FileUtils2;

import java.io.File;
import java.util.HashMap;

/**
 * 关于分享的集成
 */
public class ShareUtils implements View.OnClickListener, PlatformActionListener {

    /**
     * Keys passed as sharePlatform to share; onClick maps each button id to one of them, and a key
     * that matches no case makes share do nothing.
     */
    private final static String QQ_PLATFORM = "qq_platform";
    private final static String SINA_WEIBO_PLATFORM = "sina_weibo_platform";
    private final static String WECHAT_PLATFORM = "wechat_platform";
    private final static String WECHAT_MOMENT_PLATFORM = "wechat_moment_platform";
    private final static String READ_PERMISSION = Manifest.permission.READ_EXTERNAL_STORAGE;
    private final static String WRITE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Name of the local image attached to link shares when read permission is held; it is stored
     * in IMAGE_PATH.
     */
    private final static String IMAGE_NAME = "pgyShare.png";
    /**
     * shareType value in the showShareSDK map that selects image mode, where url is sent as an
     * image URL instead of a link.
     */
    private final static String SHARE_IMG = "img";
    private Handler mHandler;
    private Context mContext;
    private View mView;
    /**
     * The oray/image directory on external storage, resolved once per instance; the constructor
     * writes the image here and share points the platforms at it.
     */
    private String IMAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "oray" + File.separator + "image";
    /**
     * url, shareText and isShareImg are written by showShareSDK and read by onClick, so they keep
     * the last values until the next showShareSDK call.
     */
    private String url;
    private String shareText;
    private PopupWindow window;
    private boolean isShareImg;

    public ShareUtils(Context context, Handler mHandler) {
        // The copy runs only when write permission is already held, and the constructor does not
        // wait for it to finish.
        if (AndPermission.hasPermissions(context, WRITE_PERMISSION)) {
            ThreadPoolManager.getDefault().excuteTask(() -> {
                FileUtils2.saveFileToDir(context, IMAGE_PATH, IMAGE_NAME);
                FileUtils2.refreshDir(IMAGE_PATH);
            });
        }
        mContext = context;
        this.mHandler = mHandler;
        mView = LayoutInflater.from(context).inflate(R.layout.popwindow_share, null);
        // The popup covers the whole screen over a transparent drawable and is focusable so it
        // receives input.
        window = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setFocusable(true);
        window.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Above API 21, turning off clipping lets the popup extend past the screen bounds, for
        // example under the status bar.
        if (Build.VERSION.SDK_INT > 21) {
            window.setClippingEnabled(false);
        }
        mView.findViewById(R.id.ll_qq).setOnClickListener(this);
        mView.findViewById(R.id.ll_sina_weibo).setOnClickListener(this);
        mView.findViewById(R.id.ll_wechat).setOnClickListener(this);
        mView.findViewById(R.id.ll_moments).setOnClickListener(this);
        mView.findViewById(R.id.close_share_pop).setOnClickListener(this);

    }

    public void showShareSDK(HashMap<String, String> shareData) {
        // A null or empty map posts 204 and leaves the stored fields and the popup as they were.
        if (shareData == null || shareData.size() == 0) {
            mHandler.sendEmptyMessage(204);
            return;
        }
        shareText = shareData.get("title");
        url = shareData.get("url");
        String shareType = shareData.get("shareType");
        // For example, shareType "img" gives true, while a missing key, "" or any other value
        // gives false.
        isShareImg = !TextUtils.isEmpty(shareType) && shareType.equals(SHARE_IMG);
        // Showing only when not already visible avoids showing the same popup twice; the fields
        // above are updated either way.
        if (window != null && !window.isShowing()) {
            window.showAtLocation(mView, Gravity.CENTER, 0, 0);
        }
    }

    public boolean isShow() {
        return window != null && window.isShowing();
    }

    public void hideWindow() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }

    /**
     * Each branch builds fresh ShareParams. In image mode url goes in as the image URL. Otherwise
     * the link, text and title are set, plus the local image path when read permission is held.
     */
    public void share(String shareText, String url, String sharePlatform, boolean isShareImg) {
        switch (sharePlatform) {
            case QQ_PLATFORM: {
                Platform.ShareParams shareParams = new Platform.ShareParams();
                if (isShareImg) {
                    shareParams.setImageUrl(url);
                } else {
                    shareParams.setTitleUrl(url);
                    shareParams.setText(shareText);
                    shareParams.setTitle(mContext.getString(R.string.app_share_title));
                    if (AndPermission.hasPermissions(mContext, READ_PERMISSION)) {
                        shareParams.setImagePath(IMAGE_PATH + File.separator + IMAGE_NAME);
                    }
                }
                // QQ gets the app name as the site in both modes.
                shareParams.setSite(mContext.getResources().getText(R.string.app_name).toString());
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                qq.setPlatformActionListener(this);
                qq.share(shareParams);
                break;
            }
            case WECHAT_PLATFORM: {
                Platform.ShareParams shareParams = new Platform.ShareParams();
                // In link mode this app-name title is replaced by app_share_title further down.
                shareParams.setTitle(mContext.getResources().getText(R.string.app_name).toString());
                shareParams.setShareType(isShareImg ? Platform.SHARE_IMAGE : Platform.SHARE_WEBPAGE);
                if (isShareImg) {
                    shareParams.setImageUrl(url);
                } else {
                    if (AndPermission.hasPermissions(mContext, READ_PERMISSION)) {
                        shareParams.setImagePath(IMAGE_PATH + File.separator + IMAGE_NAME);
                    }
                    shareParams.setText(shareText);
                    shareParams.setTitle(mContext.getString(R.string.app_share_title));
                    shareParams.setUrl(url);
                }
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                wechat.setPlatformActionListener(this);
                wechat.share(shareParams);
                break;
            }
            case WECHAT_MOMENT_PLATFORM: {
                Platform.ShareParams shareParams = new Platform.ShareParams();
                shareParams.setTitle(mContext.getResources().getText(R.string.app_name).toString());
                // The generic share text stays in image mode; in link mode shareText replaces it.
                shareParams.setText(mContext.getString(R.string.share));
                shareParams.setShareType(isShareImg ? Platform.SHARE_IMAGE : Platform.SHARE_WEBPAGE);
                if (isShareImg) {
                    shareParams.setImageUrl(url);
                } else {
                    if (AndPermission.hasPermissions(mContext, READ_PERMISSION)) {
                        shareParams.setImagePath(IMAGE_PATH + File.separator + IMAGE_NAME);
                    }
                    shareParams.setText(shareText);
                    shareParams.setUrl(url);
                }
                Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
                wechatMoments.setPlatformActionListener(this);
                wechatMoments.share(shareParams);
                break;
            }
            case SINA_WEIBO_PLATFORM: {
                // Weibo uses the values stored by showShareSDK rather than the arguments
                Platform.ShareParams shareParams = new Platform.ShareParams();
                shareParams.setTitle(mContext.getResources().getText(R.string.app_name).toString());
                shareParams.setText(mContext.getString(R.string.share));
                shareParams.setShareType(this.isShareImg ? Platform.SHARE_IMAGE : Platform.SHARE_WEBPAGE);
                if (this.isShareImg) {
                    shareParams.setImageUrl(url);
                } else {
                    if (AndPermission.hasPermissions(mContext, READ_PERMISSION)) {
                        shareParams.setImagePath(IMAGE_PATH + File.separator + IMAGE_NAME);
                    }
                    // Text and link are joined with no separator, so shareText "Try this" and url
                    // "u" give "Try thisu".
                    shareParams.setText(this.shareText + url);
                }
                Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                sinaWeibo.setPlatformActionListener(this);
                sinaWeibo.share(shareParams);
                break;
            }
        }
    }

    /**
     * Each platform button shares the stored fields and then dismisses the popup; the close button
     * only dismisses it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_qq: {
                share(shareText, url, QQ_PLATFORM, isShareImg);
                window.dismiss();
                break;
            }
            case R.id.ll_sina_weibo: {
                share(shareText, url, SINA_WEIBO_PLATFORM, isShareImg);
                window.dismiss();
            }
            case R.id.close_share_pop: {
                window.dismiss();
                break;
            }
            case R.id.ll_moments: {
                share(shareText, url, WECHAT_MOMENT_PLATFORM, isShareImg);
                window.dismiss();
                break;
            }
            case R.id.ll_wechat: {
                share(shareText, url, WECHAT_PLATFORM, isShareImg);
                window.dismiss();
                break;
            }
        }
    }

    /**
     * ShareSDK callbacks each post one code to the handler: 201 on completion, 203 on error and
     * 202 on cancel.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        mHandler.sendEmptyMessage(201);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Logs the platform name and error message before posting the error code.
        LogUtils.i("ShareUtils", "throwable: platform:" + platform.getName() + "Error:" + throwable.getLocalizedMessage());
        mHandler.sendEmptyMessage(203);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        mHandler.sendEmptyMessage(202);
    }
}
