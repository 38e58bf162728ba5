/*
 * Runs a fallback sequence of checks for one router serial number, where each stage either shows a
 * result or starts the next. checkRouterUpgrade fetches bind info and guided-play info, then shows
 * a guider, posts an X1 scene dialog event, or falls through to checkBizExperience2. That stage
 * shows an upgrade hint when the server allows it. Otherwise, or on failure, queryRouterUpgrade
 * reads the router's version, fetches the latest one and calls showUpgradeDialog on both its
 * success and error paths. Instance fields carry values between stages, so overlapping runs
 * overwrite each other's values. checkBizExperience is separate and only sends a deploy request.
 */
package app.mivetia;

import android.text.TextUtils;

import com.brivatia.common.utils.LogUtils;

import dandelion.com.oray.dandelion.bean.BizExperienceBean;
import dandelion.com.oray.dandelion.bean.routerguider.BindRouterGuiderBean;
import dandelion.com.oray.dandelion.bean.routerguider.X1GuiderBean;
import dandelion.com.oray.dandelion.bean.routerguider.X4CGuiderBean;

import io.reactivex.ObservableSource;

import event.EventBus;

import app.util.RxUtils;
import app.util.SpUtils;

import org.json.JSONObject;

import app.common2.ApiRequestUtils;
import app.common2.DateUtils;
import app.common2.TokenUtils;

public class MainPresenter implements MainContract {
    /**
     * Holds the raw bind-info response saved by saveSceneAndGetToken, not an auth token.
     * parseBindMiveTia uses it as the X1 scene string, and when kind is neither 1 nor 2 a
     * non-empty value selects an X1GuiderBean.
     */
    public String token;
    public MainView view;
    /**
     * version, versionType and model are written by parseVersionInfo and versionNo by
     * parseVersionCompare. handleUpgradeResult passes model and versionNo on, so the same chain
     * must fill them first.
     */
    public String version;
    public String versionNo;
    public String versionType;
    public String model;

    public MainPresenter(MainView mainView) {
        this.view = mainView;
    }

    @Override
    public void checkBizExperience(String sn) {
        // Sends the deploy request for sn with a fresh auth token. The response is not used and a
        // failure is only logged.
        TokenUtils.getAuthToken()
                .flatMap(authToken -> requestRouterUpgrade(sn, authToken))
                .subscribe(s -> onUpgradeSuccess(s),
                        throwable -> onUpgradeError(throwable));
    }

    public static ObservableSource<String> requestRouterUpgrade(String sn, String authToken) throws Exception {
        return ApiRequestUtils.applyOrayboxDeploy(sn, authToken);
    }

    public static void onUpgradeError(Throwable throwable) throws Exception {
        LogUtils.e("MainPresenterImpl", "upgrade router failure for " + throwable.getMessage());
    }

    public static void onUpgradeSuccess(String s) throws Exception {
    }

    /**
     * 查询绑定路由器的引导信息
     *
     * @param sn 路由器序列号
     */
    @Override
    public void checkRouterUpgrade(String sn) {
        // Order matters: saveSceneAndGetToken must store token before parseBindMiveTia reads
        // it. The guided-play request then uses the stored auth token.
        TokenUtils.getAuthToken()
                .flatMap(authToken -> requestBindInfo(sn, authToken))
                .map(scene -> saveSceneAndGetToken(scene))
                .flatMap(authToken -> requestBizExperience(sn, authToken))
                .map(jsonStr -> parseBindMiveTia(sn, jsonStr))
                .compose(RxUtils.observableTransformer())
                .subscribe(bean -> handleGuider(sn, bean),
                        throwable -> onGuiderError(sn, throwable));
    }

    public static ObservableSource<String> requestBindInfo(String sn, String authToken) throws Exception {
        return ApiRequestUtils.getPromotionInfo(sn, authToken);
    }

    public static ObservableSource<String> requestBizExperience(String sn, String authToken) throws Exception {
        return ApiRequestUtils.getGuidedPlayInfo(sn, authToken);
    }

    /**
     * Builds the guider bean from the guided-play JSON, which arrives in the parameter named
     * authToken. For example {"kind":2} gives an X4CGuiderBean, and a response with no kind while
     * token is "abc" gives an X1GuiderBean whose scene string is "abc".
     */
    private BindRouterGuiderBean parseBindMiveTia(String sn, String authToken) throws Exception {

        BindRouterGuiderBean bean = null;

        // An empty response leaves bean null. RxJava 2's map rejects a null result, so the chain
        // then ends in onGuiderError and falls back to checkBizExperience2.
        if (!TextUtils.isEmpty(authToken)) {
            JSONObject jsonObject = new JSONObject(authToken);
            int kind = 0;
            if (jsonObject.has("kind")) {
                kind = jsonObject.optInt("kind");
            }

            if (kind == 1) {
                bean = new X1GuiderBean();
                ((X1GuiderBean) bean).setX1_scene_str(token);
            } else if (kind == 2) {
                bean = new X4CGuiderBean();
            } else {
                if (TextUtils.isEmpty(token)) {
                    bean = new BindRouterGuiderBean();
                } else {
                    bean = new X1GuiderBean();
                    ((X1GuiderBean) bean).setX1_scene_str(token);
                }
            }

            // Every chosen bean gets sn and is handed the whole response object through
            // initParams.
            bean.setSn(sn);
            bean.initParams(jsonObject);
        }

        return bean;
    }

    /**
     * Tries in order: show the guider if the bean has one, else post the X1 scene dialog event
     * when an X1 bean carries a dialog URL, else move on to checkBizExperience2.
     */
    private void handleGuider(String sn, BindRouterGuiderBean bean) throws Exception {
        if (bean != null && bean.isHasGuide()) {
            view.showGuider(bean);
        } else if (bean instanceof X1GuiderBean && !TextUtils.isEmpty(((X1GuiderBean) bean).getDialog_url())) {
            EventBus.post("BROADCAST_FOR_HOME_SHOW_X1_SCENE_DIALOG_ACTION", bean);
        } else {
            checkBizExperience2(sn);
        }
    }

    private void onGuiderError(String sn, Throwable throwable) throws Exception {
        LogUtils.e("MainPresenterImpl", "query bind router guider failure for " + throwable.getMessage());
        checkBizExperience2(sn);
    }

    /**
     * 查询业务体验接口异常时，再检查固件升级信息
     */
    private void onBizExperienceError(String sn, Throwable throwable) throws Exception {
        LogUtils.e("MainPresenterImpl", "query biz experience failure for " + throwable.getMessage());
        queryRouterUpgrade(sn);
    }

    /**
     * 查询业务体验，不允许或查询失败时检查路由固件升级
     */
    public void checkBizExperience2(String sn) {
        // The request takes only the auth token. sn is carried along so the upgrade query can run
        // when experience is not allowed or the request fails.
        TokenUtils.getAuthToken()
                .flatMap(ApiRequestUtils::checkBizExperience)
                .map(jsonStr -> parseBizExperience(jsonStr))
                .compose(RxUtils.observableTransformer())
                .subscribe(bizExperienceBean -> handleBizExperience(sn, bizExperienceBean),
                        throwable -> onBizExperienceError(sn, throwable));
    }

    public final void queryRouterUpgrade(String sn) {
        TokenUtils.getAuthToken()
                .flatMap(authToken -> requestVersionInfo(sn, authToken))
                .flatMap(jsonStr -> parseVersionInfo(jsonStr))
                .map(authToken -> parseVersionCompare(authToken))
                .compose(RxUtils.observableTransformer())
                .subscribe(upgrade -> handleUpgradeResult(sn, upgrade),
                        throwable -> onUpgradeInfoError(sn, throwable));
    }

    private void handleBizExperience(String sn, BizExperienceBean bean) throws Exception {
        // When allowed, the hint is shown with whatever url was parsed, which may be empty, and no
        // upgrade query runs.
        if (bean.isAllow()) {
            String url = bean.getUrl();
            view.showUpgradeHint(url);

        } else {
            queryRouterUpgrade(sn);
        }
    }

    public static BizExperienceBean parseBizExperience(String jsonStr) throws Exception {

        BizExperienceBean bean = new BizExperienceBean();

        if (!TextUtils.isEmpty(jsonStr)) {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // A missing allow key means not allowed, and a missing url reads as the empty string.
            // An empty response returns a bean with neither setter called.
            boolean allow = jsonObject.has("allow") ? jsonObject.optBoolean("allow") : false;
            String url = jsonObject.optString("url");
            bean.setAllow(allow);
            bean.setUrl(url);
        }

        return bean;
    }

    /**
     * The first argument receives the router serial number from queryRouterUpgrade.
     */
    public static ObservableSource<String> requestVersionInfo(String versionInfoUrl, String token) throws Exception {
        return ApiRequestUtils.getOrayboxInfo(versionInfoUrl, token);
    }

    private ObservableSource<String> parseVersionInfo(String jsonStr) throws Exception {
        JSONObject jsonObject = new JSONObject(jsonStr);
        version = jsonObject.optString("version");
        versionType = jsonObject.optString("version_type");
        model = jsonObject.optString("model");
        // The latest-version request uses the stored ORAY_AUTH_TOKEN preference value, not the
        // token fetched at the start of the chain.
        String authToken = SpUtils.getString2("ORAY_AUTH_TOKEN", "");
        return ApiRequestUtils.getOrayboxVersion(version, versionType, model, authToken);
    }

    /**
     * 当前版本低于最新版本时返回 true
     */
    private Boolean parseVersionCompare(String jsonStr) throws Exception {
        JSONObject jsonObject = new JSONObject(jsonStr);
        versionNo = jsonObject.optString("versionno");
        // Only a result of exactly -1 yields true; 0, 1 or any other value means no upgrade is
        // offered.
        return DateUtils.compareVersion(version, versionNo) == -1;
    }

    private void onUpgradeInfoError(String sn, Throwable throwable) throws Exception {
        LogUtils.e("MainPresenterImpl", "query router upgrade info failure for " + throwable.getMessage());
        // Any failure in the version chain still reaches the view, with upgrade false and a null
        // model and version.
        view.showUpgradeDialog(sn, false, null, null);
    }

    private void handleUpgradeResult(String sn, Boolean upgrade) throws Exception {
        view.showUpgradeDialog(sn, upgrade, model, versionNo);
    }

    private String saveSceneAndGetToken(String authToken) throws Exception {
        // Returns the stored auth token rather than its argument, so the next flatMap sends that
        // token to the guided-play request.
        token = authToken;
        return SpUtils.getString2("ORAY_AUTH_TOKEN", "");
    }

}
