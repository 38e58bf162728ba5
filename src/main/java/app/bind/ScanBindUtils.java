/*
 * Checks a scanned device's bind state and routes the decision to a ScanBindListener. scanAndBind
 * requests the init status, treating a failure as not initialized, then the product info, and
 * packs both into a RouterInfo. handleScanResult turns the product JSON into a BindRouterInfo and
 * dispatchResult calls the listener method matching its action. Request errors and parse failures
 * both end in notifyError, which maps API codes to a string resource id.
 */
package app.bind;

import android.text.TextUtils;

import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.ParseScanContentBean;

import app.util.RxUtils;

import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

import app.common2.ApiRequestUtils;

/**
 * 扫描绑定工具类,检查绑定状态并分发结果
 */

public final class ScanBindUtils {


    /**
     * 抽象绑定结果
     */
    public enum BindAction {
        //不允许绑定
        STOP_BIND,
        //已经绑定
        HAS_BIND,
        //强制绑定
        FORCE_BIND,
        //执行绑定
        DO_BIND
    }

    /**
     * 解析出的盒子的一些信息
     */
    public static class BindRouterInfo {
        public final BindAction action;
        public final ParseScanContentBean bean;
        public final String avatar;
        /**
         * Holds the init status from the init request, passed in from RouterInfo.allowBind, not
         * the isallowbind field of the product JSON.
         */
        public final boolean checked;
        public final String message;
        /**
         * The unparsed product JSON the action was derived from.
         */
        public final String routerInfo;

        public BindRouterInfo(BindAction action, ParseScanContentBean bean, String avatar, boolean checked,
                              String message, String routerInfo) {
            this.action = action;
            this.bean = bean;
            this.avatar = avatar;
            this.checked = checked;
            this.message = message;
            this.routerInfo = routerInfo;
        }

        public boolean isChecked() {
            return checked;
        }

        public String getAvatar() {
            return avatar;
        }


        public BindAction getAction() {
            return action;
        }

        public ParseScanContentBean getBean() {
            return bean;
        }

        public String getMessage() {
            return message;
        }
    }


    public interface ScanBindListener {
        void onStopBind(BindRouterInfo info);

        void onHasBind(BindRouterInfo info);

        void onForceBindRequired(BindRouterInfo info);

        void onDoBind(BindRouterInfo info);

        void onScanError(int code, int reason, Throwable throwable);
    }

    /**
     * bean must be non-null since its serial number is read at once; a null listener just drops
     * every result.
     */
    public static Disposable scanAndBind(final ParseScanContentBean bean, final ScanBindListener listener) {

        final String sn = bean.getSn();
        return ApiRequestUtils.getApiInit(sn)
                .onErrorReturnItem("")
                .flatMap(apiInit -> {
                    return ApiRequestUtils.getOrayboxProductInfo(sn)
                            .map(productInfo -> {
                                return buildRouterInfo(apiInit, productInfo);
                            });
                }).compose(RxUtils.observableTransformer())
                .subscribe(info -> handleScanResult(bean, listener, info),
                        throwable -> onScanError(listener, throwable));

    }


    /**
     * Product info is passed through unparsed, so its parse errors arise in handleScanResult and
     * reach the listener via notifyError.
     */
    public static RouterInfo buildRouterInfo(String apiInit, String productInfo) {
        boolean hasInitRouter = isInitialized(apiInit);
        String routerInfo = productInfo;
        return new RouterInfo(hasInitRouter, routerInfo);
    }


    public static void handleScanResult(ParseScanContentBean bean, ScanBindListener listener, RouterInfo info) throws Exception {

        try {
            String routerInfo = RouterInfo.getRouterInfo(info);
            boolean allowBind = RouterInfo.isAllowBind(info);

            BindRouterInfo realRouterInfo = parseRouterInfo(bean, routerInfo, allowBind);

            dispatchResult(realRouterInfo, listener);
        } catch (Exception exception) {
            notifyError(listener, exception);
        }
    }

    public static void onScanError(ScanBindListener listener, Throwable throwable) throws Exception {
        notifyError(listener, throwable);
    }

    /**
     * 在{@link #buildRouterInfo}与{@link #handleScanResult}之间传递数据
     */
    public static final class RouterInfo {
        /**
         * Set from isInitialized on the init response; handleScanResult passes it on as
         * BindRouterInfo.checked.
         */
        public final boolean allowBind;
        public final String routerInfoJson;

        public RouterInfo(boolean allowBind, String routerInfoJson) {
            this.allowBind = allowBind;
            this.routerInfoJson = routerInfoJson;
        }

        public static boolean isAllowBind(RouterInfo info) {
            return info.allowBind;
        }

        public static String getRouterInfo(RouterInfo info) {
            return info.routerInfoJson;
        }
    }


    /**
     * Checks in this order: missing or false isallowbind gives STOP_BIND with bindnotallowedmsg;
     * isbinded and isowner both true give HAS_BIND; isbinded alone gives FORCE_BIND; otherwise
     * DO_BIND. E.g. {"isallowbind":true,"isbinded":true,"isowner":false,"avatar":"a.png"} gives
     * FORCE_BIND with avatar "a.png".
     */
    public static BindRouterInfo parseRouterInfo(ParseScanContentBean bean, String json, boolean support) throws JSONException, InvalidRouterInfoException {
        if (TextUtils.isEmpty(json)) {
            // Empty text is rejected before parsing so it reaches notifyError rather than
            // producing a result.
            throw new InvalidRouterInfoException("empty router info");
        }

        JSONObject routerInfo = new JSONObject(json);

        boolean allowBind = routerInfo.has("isallowbind") && routerInfo.optBoolean("isallowbind");
        if (!allowBind) {
            String msg = routerInfo.optString("bindnotallowedmsg");
            return new BindRouterInfo(BindAction.STOP_BIND,
                    bean, "", support, msg, json);
        }

        boolean isBinded = routerInfo.optBoolean("isbinded");
        boolean isBindAlmighty = routerInfo.optBoolean("isowner");
        if (isBinded && isBindAlmighty) {
            return new BindRouterInfo(BindAction.HAS_BIND, bean, "", support, "", json);
        }

        // Only FORCE_BIND and DO_BIND carry an avatar; a missing field gives "".
        String avatar = routerInfo.optString("avatar");
        if (isBinded) {
            return new BindRouterInfo(BindAction.FORCE_BIND, bean, avatar, support, "", json);
        }
        return new BindRouterInfo(BindAction.DO_BIND, bean, avatar, support, "", json);
    }

    public static void dispatchResult(final BindRouterInfo info, final ScanBindListener listener) {
        // A missing listener, info or action ends silently with no listener call.
        if (listener == null || info == null || info.getAction() == null) {
            return;
        }

        switch (info.getAction()) {
            case STOP_BIND:
                listener.onStopBind(info);
                break;
            case HAS_BIND:
                listener.onHasBind(info);
                break;
            case FORCE_BIND:
                listener.onForceBindRequired(info);
                break;
            case DO_BIND:
                listener.onDoBind(info);
                break;
        }
    }

    /**
     * True only when "initialization" equals 1, e.g. {"initialization":1}; {"initialization":0},
     * empty text and malformed JSON give false.
     */
    public static boolean isInitialized(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            return jsonObject.has("initialization") && jsonObject.optInt("initialization") == 1;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Defaults to code -1 and connect_server_error; only ApiException codes 404, 400002 and 429001
     * get a specific reason, other API codes keep their code with the default reason.
     */
    public static void notifyError(final ScanBindListener listener, final Throwable throwable) {
        if (listener != null) {
            int reason = R.string.connect_server_error;
            int errorCode = -1;
            if (throwable instanceof ApiException) {
                errorCode = ((ApiException) throwable).getCode();
                switch (errorCode) {
                    case 404:
                        reason = R.string.terminal_error_sn_no;
                        break;
                    case 400002:
                        reason = R.string.terminal_bind_error_1;
                        break;
                    case 429001:
                        reason = R.string.request_too_much;
                }
            }
            listener.onScanError(errorCode, reason, throwable);
        }
    }

    /**
     * Thrown for empty product info so it is reported like any other parse failure.
     */
    public static class InvalidRouterInfoException extends Exception {
        public InvalidRouterInfoException(String message) {
            super(message);
        }
    }


}
