// Stand-in for ShareSDK (cn.sharesdk.framework.Platform): a share target (WeChat, QQ, ...). No
// share client or service is reached here: its client counts as not installed and a share ends
// in onError.
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_IMAGE = 2;
    public static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void isClientValid(ShareSDKCallback<Boolean> callback) {
        if (callback != null) {
            // Always reports the client as missing, whereas ShareSDK answers whether the share app
            // is installed.
            callback.onCallback(false);
        }
    }

    public void share(ShareParams params) {
        if (listener != null) {
            // Every share fails at once, whereas ShareSDK hands the params to the client and
            // reports the outcome later.
            listener.onError(this, ACTION_SHARE, new IllegalStateException(getName() + " client not available"));
        }
    }

    /** What is shared: title, text, links and image. */
    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<>();

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setImagePath(String imagePath) {
            params.put("imagePath", imagePath);
        }

        public void setSite(String site) {
            params.put("site", site);
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }
    }
}
