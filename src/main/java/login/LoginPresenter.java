/*
 * Builds the login flows behind a LoginCallback. Each action calls ApiRequestUtils, parses the
 * JSON reply through JsonUtils or org.json, applies RxUtils.observableTransformer() and reports to
 * presenter.getContractView(). A failed login stores its LoginParamsBean in loginParams, so
 * loginSaved can replay it later with a dns type. Loading the DNS config starts a chain that goes
 * on to visitor info, then service level info, then the guide window, which ends with
 * onNoticeDismissed. Besides the callback, the presenter offers version, login code and policy
 * helpers to its owner.
 */
package login;

import android.text.TextUtils;

import app.common.AppInitializer;

import com.google.gson.Gson;
import com.brivatia.common.utils.LogUtils;
import com.zhouyou.http.exception.ApiException;

import app.util.RxUtils;
import app.util.SpUtils;

import dandelion.com.oray.dandelion.bean.Customization;
import dandelion.com.oray.dandelion.bean.LoginParamsBean;
import dandelion.com.oray.dandelion.bean.UserPolicy;
import dandelion.com.oray.dandelion.bean.WindowMessage;

import io.reactivex.ObservableSource;
import io.reactivex.Observable;

import io.reactivex.disposables.Disposable;

import event.EventBus;

import app.mvp.PresenterHolder;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.common2.ApiRequestUtils;
import app.common2.JsonUtils;
import app.common2.LoginUtils;
import app.common2.TokenUtils;

import version.VersionInfo;

/**
 * Turns LoginCallback calls into API requests and reports outcomes to the contract view. Most
 * subscriptions are handed to presenter.getSubscriptions().
 */
public class LoginPresenter extends PresenterHolder<LoginPresenter2,LoginCallback> {
    public static final String TAG = "l0";

    public Gson gson = new Gson();
    /**
     * Parameters of the most recent failed login, written only by onLoginFailure; it stays null
     * until a failure, and loginSaved does nothing while it is null.
     */
    public LoginParamsBean loginParams;

    public LoginPresenter(LoginPresenter2 presenter) {
        super(presenter);
    }

    /**
     * Chains two requests: the checkAuthSourceCode reply is parsed as JSON and its login_code
     * field is sent to loginByUserAuthCode. A parse failure inside flatMap ends the returned
     * Observable with an error, and a missing field yields an empty string that is still sent.
     */
    public Observable<String> requestLoginCode(String key, int status) {
        return ApiRequestUtils.checkAuthSourceCode(key, status).flatMap(
                s -> {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.optString("login_code");
                    return ApiRequestUtils.loginByUserAuthCode(code);
                }).compose(RxUtils.observableTransformer());
    }

    public Observable<String> requestByKey(String key) {
        return ApiRequestUtils.requestByKey(key).compose(RxUtils.observableTransformer());
    }

    /**
     * Emits true only when the first entry of "notices" has TYPE_FORBIDDEN. No notices, or an
     * ApiException with code 204, give false. Other errors are passed on.
     */
    public Observable<Boolean> checkVersionUpdate(){
        // The inner request starts once the outer Observable is subscribed, and its outcome is
        // relayed through the emitter.
        return Observable.<Boolean>create(emitter -> {
            ApiRequestUtils.getProhibition("6.17.0").compose(
                    RxUtils.observableTransformer()).subscribe(s -> {
                JSONObject jsonObject = new JSONObject(s);
                JSONArray jsonArray = jsonObject.optJSONArray("notices");
                if (jsonArray != null && jsonArray.length() > 0) {
                    VersionInfo versionInfo = new VersionInfo();
                    JSONObject object = jsonArray.optJSONObject(0);
                    versionInfo.parse(object);
                    // The first notice is stored whatever its type, before the forbidden check.
                    SpUtils.putString("KEY_VERSION_FORBIDDEN_JSON_DATA", object.toString());
                    if (versionInfo.getType() == VersionInfo.TYPE_FORBIDDEN) {
                        emitter.onNext(true);
                    } else {
                        emitter.onNext(false);
                    }
                } else {
                    emitter.onNext(false);
                }
            }, throwable -> {
                if (LogUtils.isDebugType) {
                    LogUtils.e(TAG, "version check failure");
                }

                if (throwable instanceof ApiException && ((ApiException) throwable).getCode() == 204) {
                    emitter.onNext(false);
                } else {
                    emitter.onError(throwable);
                }
            });
        }).compose(RxUtils.observableTransformer());
    }

    /**
     * Records the failed parameters before showing the error, so a later loginSaved call retries
     * exactly this login.
     */
    public final void onLoginFailure(LoginParamsBean params, Throwable throwable) {
        loginParams = params;
        presenter.getContractView().showException(throwable);
    }

    /**
     * Returns a policy only when the server privacy_time is newer than the stored
     * LOCAL_PRIVACY_TIME, and null otherwise. For example, stored 100 and server 200 give a policy
     * with agree time 200000, the server value scaled by 1000. With nothing stored (-1), the
     * server value is saved and null is returned; this is the only case in which the stored value
     * is written. Empty input or bad JSON also give null.
     */
    public UserPolicy parsePolicy(String res) {
        UserPolicy userPolicy = new UserPolicy();

        if (!TextUtils.isEmpty(res)) {
            try {
                JSONObject object = new JSONObject(res);
                if (object.has("privacy_time")) {
                    long liegetServer = object.optLong("privacy_time");
                    long localLiegetServer = SpUtils.getLong("LOCAL_PRIVACY_TIME", -1);

                    if (localLiegetServer == -1) {
                        SpUtils.putLong("LOCAL_PRIVACY_TIME", liegetServer);
                    } else if (localLiegetServer < liegetServer) {
                        userPolicy.setAgreeUpdateTime(liegetServer * 1000);
                        return userPolicy;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Returns a fresh LoginCallback on each call; every instance shares this presenter's
     * loginParams, so a failure recorded by one can be replayed through loginSaved on any.
     */
    public LoginCallback createCallback() {
        return new LoginCallback() {
            @Override
            public void queryPolicy(String user) throws Exception {
                // The parsed policy goes to showUserPolicy; request or parse errors go to
                // showLoginFailure.
                Disposable disposable = ApiRequestUtils.getPrivacy(user).map(s -> parsePolicy(s))
                        .compose(RxUtils.observableTransformer()).subscribe(s ->
                                presenter.getContractView().showUserPolicy(s), e -> presenter.getContractView().showLoginFailure(e));
                presenter.getSubscriptions().add(disposable);
            }

            @Override
            public void loginPgy(String user, String pwd) throws Exception {
                // Sends a security code under the scene name pgy-code-api-login. Success is also
                // reported through showApiError, as an ApiException with code 204 wrapping a
                // RuntimeException with "get sms success", so the view must tell code 204 apart
                // from real failures.
                Disposable disposable = ApiRequestUtils.sendMobileSecCode(user, pwd, "pgy-code-api-login").compose(RxUtils.observableTransformer())
                        .subscribe(s -> presenter.getContractView().showApiError(
                                new ApiException(new RuntimeException("get sms success"), 204)),
                                e -> presenter.getContractView().showApiError(e));
                presenter.getSubscriptions().add(disposable);
            }

            @Override
            public void loginSaved(boolean isOray) {
                // Replays the stored failed login with a dns type chosen from two fixed strings by
                // isOray. The first attempts made through loginWithToken, loginWithCode and
                // loginWechat pass null instead.
                if (loginParams != null) {
                    String dnsType = isOray ? "oray" : "vpnid";
                    // 0: account/code login, 1: WeChat login, 2: mobile quick login
                    switch (loginParams.type) {
                        case 0:
                            // Only code logins whose isPhoneType is true are replayed, so the
                            // mobile flag passed on is always true here; non-phone code logins are
                            // not retried.
                            if (loginParams instanceof LoginParamsBean.LoginCodeParamsBean) {
                                if (((LoginParamsBean.LoginCodeParamsBean) loginParams).isPhoneType()) {
                                    loginByCode(((LoginParamsBean.LoginCodeParamsBean) loginParams).getUserName(),
                                            ((LoginParamsBean.LoginCodeParamsBean) loginParams).getPwd(),
                                            ((LoginParamsBean.LoginCodeParamsBean) loginParams).getAuthCode(),
                                            ((LoginParamsBean.LoginCodeParamsBean) loginParams).isPhoneType(),
                                            dnsType);
                                }
                            }
                            break;
                        case 1:
                            if (loginParams instanceof LoginParamsBean.LoginWechatParamsBean) {
                                String wechatCode = ((LoginParamsBean.LoginWechatParamsBean) loginParams).getWechatCode();
                                loginByWechatCode(wechatCode, dnsType);
                            }
                            break;
                        case 2:
                            if (loginParams instanceof LoginParamsBean.LoginMobileQuickParamsBeans) {
                                String token = ((LoginParamsBean.LoginMobileQuickParamsBeans) loginParams).getToken();
                                loginByMobileQuick(token, dnsType);
                            }
                            break;
                    }
                }
            }

            @Override
            public void loginWithToken(String token) {
                // A null dns type marks a first attempt; on failure the token is stored for
                // loginSaved.
                loginByMobileQuick(token, null);
            }

            @Override
            public void loginWithCode(String name, String pwd, String authCode, boolean isMobile) {
                loginByCode(name, pwd, authCode, isMobile, null);
            }

            @Override
            public void sendSmsCode(String mobile, int type) {
                // Calls registerByMobileQuick and, on a non-empty reply, logs in through
                // loginByAuthType with the reply's account field and interior.skey, which is empty
                // when interior is absent. Type 2 selects auth type mobile_quick and any other
                // value selects mobile; handleMobileQuickError passes 2.
                Disposable disposable = ApiRequestUtils.registerByMobileQuick(mobile).compose(RxUtils.observableTransformer()).subscribe(s -> {
                    if (!TextUtils.isEmpty(s)) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            loginByAuthType(jsonObject.optString("account"),
                                    jsonObject.has("interior") ? jsonObject.optJSONObject("interior").optString("skey") : "",
                                    type == 2 ? "mobile_quick" : "mobile");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Bad JSON is shown through the same channel as a request failure.
                            presenter.getContractView().showRequestError(e);
                        }
                    }
                }, e -> presenter.getContractView().showRequestError(e));
                presenter.getSubscriptions().add(disposable);
            }

            @Override
            public Observable<String> fetchLoginCode() {
                // Unlike the other actions, the caller subscribes to and owns the returned
                // Observable, and nothing is added to the subscriptions.
                return ApiRequestUtils.getActivitySceneStatus().compose(RxUtils.observableTransformer());
            }

            @Override
            public void loginWechat(String code) {
                loginByWechatCode(code, null);
            }

            @Override
            public void loadDnsConfig() {
                // The raw reply is cached under DNS_CONFIG, and a failure caches an empty string
                // instead. Both paths continue to loadVisitorInfo, so a DNS failure does not stop
                // the visitor, service info and guide chain.
                Disposable disposable = ApiRequestUtils.getDnsInfo().compose(RxUtils.observableTransformer())
                        .subscribe(s -> {
                            SpUtils.putString("DNS_CONFIG", s);
                            loadVisitorInfo();
                        }, e -> {
                            SpUtils.putString("DNS_CONFIG", "");
                            loadVisitorInfo();
                        });
                presenter.getSubscriptions().add(disposable);
            }

            @Override
            public Observable<String> fetchServerInfo(String code) {
                return ApiRequestUtils.getAuthSourceByCode(code).compose(RxUtils.observableTransformer());
            }

            public final void loginByWechatCode(String code, String dnsType) {
                // parseVisitorLogin turns the reply into the int given to updateLoginType; a
                // failure stores the code in a WeChat params bean for loginSaved.
                Disposable disposable = ApiRequestUtils.loginWithWechatCode(code, dnsType).map(JsonUtils::parseVisitorLogin)
                        .compose(RxUtils.observableTransformer()).subscribe(s -> presenter.getContractView().updateLoginType(s), e ->
                                onLoginFailure(new LoginParamsBean.LoginWechatParamsBean(code), e));
                presenter.getSubscriptions().add(disposable);
            }

            public final void loginByMobileQuick(String token, String dnsType) {
                // Success sets the login status; every error goes to handleMobileQuickError, which
                // may switch to the register path.
                Disposable disposable = ApiRequestUtils.loginByMobileQuick(token, dnsType).map(JsonUtils::parseVisitorLogin)
                        .compose(RxUtils.observableTransformer()).subscribe(state -> presenter.getContractView().setLoginStatus(state),
                                throwable -> handleMobileQuickError(token, throwable));
                presenter.getSubscriptions().add(disposable);
            }

            private void handleMobileQuickError(String mobile, Throwable error) throws Exception {
                // For an ApiException with code 400109, the error message itself is parsed as JSON
                // and its mobile field starts sendSmsCode with type 2, which registers and then
                // logs in as mobile_quick. Any other error records the token, which arrives here
                // as mobile, for loginSaved.
                if (error instanceof ApiException && ((ApiException) error).getCode() == 400109) {
                    JSONObject jsonObject1 = new JSONObject(error.getMessage());
                    String UserName = jsonObject1.optString("mobile");
                    sendSmsCode(UserName, 2);
                } else {
                    onLoginFailure(new LoginParamsBean.LoginMobileQuickParamsBeans(mobile), error);
                }
            }

            public final void loginByCode(String name, String pwd, String authCode, boolean isMobile, String dnsType) {
                // Customization's autologin flag picks the chain. With it, a visitor token is
                // fetched using the stored access token, and its token field is sent with an empty
                // public key. Without it, the login public key is fetched, and its publickey field
                // is sent with an empty token. Both chains map the reply to an int for
                // setLoginStatus and record paramsBean on failure.
                boolean autologin = Customization.getInstance().isAutologin();
                // Built before the request so that either error handler can store it in
                // loginParams.
                LoginParamsBean.LoginCodeParamsBean paramsBean =
                        new LoginParamsBean.LoginCodeParamsBean(name, pwd, authCode, isMobile);
                Disposable disposable = null;
                if (autologin) {
                    disposable = ApiRequestUtils.getVisitorToken(TokenUtils.getAccessToken()).flatMap(t ->
                                    loginWithPhoneCredentials(name, pwd, authCode, isMobile, dnsType, t))
                            .map(JsonUtils::parseVisitorLogin).compose(RxUtils.observableTransformer()).
                                    subscribe(s -> onLoginStatusChanged(s), e -> onLoginCodeError(paramsBean, e));
                } else {
                    disposable = ApiRequestUtils.getLoginPublicKey().flatMap(s ->
                                    loginWithPublicKeyCompat(name, pwd, authCode, isMobile, dnsType, s))
                            .map(JsonUtils::parseVisitorLogin).compose(RxUtils.observableTransformer())
                            .subscribe(s -> onCommitResult(s), e -> onLoginCodeFailure(paramsBean, e));
                }
                presenter.getSubscriptions().add(disposable);
            }

            private void onLoginCodeError(LoginParamsBean.LoginCodeParamsBean paramsBean1, Throwable e2) throws Exception {
                onLoginFailure(paramsBean1, e2);
            }

            private ObservableSource<String> loginWithPhoneCredentials(String name, String pwd, String authCode, boolean isMobile,
                    String dnsType, String auth) throws Exception {
                // auth is the raw getVisitorToken reply; only its token field is used.
                String tk = JsonUtils.parseResultString(auth, "token");
                return ApiRequestUtils.loginWithCredentialsCompat(name, pwd, "", authCode, isMobile, tk, dnsType);
            }

            private void onLoginStatusChanged(Integer state1) throws Exception {
                presenter.getContractView().setLoginStatus(state1);
            }

            private ObservableSource<String> loginWithPublicKeyCompat(String name, String pwd, String authCode, boolean isMobile,
                    String dnsType, String key) throws Exception {
                // key is the raw getLoginPublicKey reply; only its publickey field is used.
                String pk = JsonUtils.parseResultString(key, "publickey");
                return ApiRequestUtils.loginWithCredentialsCompat(name, pwd, pk, authCode, isMobile, "", dnsType);
            }

            private void onCommitResult(Integer state) throws Exception {
                presenter.getContractView().setLoginStatus(state);
            }

            private void onLoginCodeFailure(LoginParamsBean.LoginCodeParamsBean paramsBean1, Throwable throwable) throws Exception {
                onLoginFailure(paramsBean1, throwable);
            }

            public final void loginByAuthType(String account, String token, String authType) {
                // Reports status 0 on success whatever parseVisitorLogin returned; a failure
                // records the account and token in a register params bean.
                ApiRequestUtils.loginByAuthType(authType, account, token).
                        map(JsonUtils::parseVisitorLogin).
                        compose(RxUtils.observableTransformer()).subscribe(s1 ->
                                presenter.getContractView().setLoginStatus(0),
                        e -> onLoginFailure(
                                new LoginParamsBean.LoginRegistParamsBeans(account, token)
                                , e));
            }

            public final void loadVisitorInfo() {
                // The handleVpnInfo result is not passed on; that step only has to succeed. If
                // LoginUtils.isGoLogin is false, the chain stops with ApiException 400015, shown
                // through showError like any request failure. Otherwise service basic info is
                // fetched, parsed by parseLevelInfo, saved with the application context, and the
                // guide is loaded.
                Disposable disposable = ApiRequestUtils.getVisitorInfo().
                        map(JsonUtils::handleVpnInfo).
                        flatMap(map -> {
                            if (!LoginUtils.isGoLogin) {
                                throw new ApiException(new Throwable("wrong params"), 400015);
                            }
                            return ApiRequestUtils.getServiceBasicInfo();
                        }).compose(RxUtils.observableTransformer()).subscribe(s -> {
                            HashMap<String, String> levelInfoJson = JsonUtils.parseLevelInfo(String.valueOf(s));
                            LoginUtils.saveServiceInfo(levelInfoJson, AppInitializer.getContext());
                            loadGuide();
                        }, e -> onErrorShown(e));
                presenter.getSubscriptions().add(disposable);
            }

            private void onErrorShown(Throwable throwable) throws Exception {
                presenter.getContractView().showError(throwable);
            }

            public final void loadGuide() {
                // A window that needs handling is posted as a window event, and type 3 sets
                // LoginUtils.mqttConnected first. onNoticeDismissed(null) runs on every path,
                // errors included, so the view always learns that the guide step ended.
                ApiRequestUtils.getGuide().compose(RxUtils.observableTransformer()).subscribe(s -> {
                    WindowMessage windowMessage = JsonUtils.parseWindowMessage(s);
                    if (windowMessage.isNeedDeal()) {
                        if (windowMessage.getType() == 3) {
                            LoginUtils.mqttConnected = true;
                        }
                        EventBus.post("window", windowMessage);
                    } else {
                        // tokenRefreshing is cleared only when no window needs handling.
                        LoginUtils.tokenRefreshing = false;
                    }
                    presenter.getContractView().onNoticeDismissed(null);
                }, e -> onNoticeError(e));
            }

            // The error is ignored, and the view gets the same signal as on success.
            private void onNoticeError(Throwable e1) throws Exception {
                presenter.getContractView().onNoticeDismissed(null);
            }
        };
    }
}
