/*
 * Issues the Rx network requests for the registration and WeChat login flow and reports each
 * outcome to the controller through getView2. Two fields carry state between calls: sendVerifyCode
 * records account and registerAccount records rndcode. verifyAccount, registerWithCode and
 * queryRegisterStatus read those fields, so the calls that set them must run first or the later
 * requests send null. After a WeChat login succeeds, loginWechat stores the MQTT info. bindWechat
 * then fetches visitor and service info, saves it, and finally polls for a server window message.
 */
package sellevik;

import app.common.AppInitializer;
import app.common2.ApiRequestUtils;
import app.common2.JsonUtils;
import app.common2.LoginUtils;
import app.common2.MqttCallbackImpl;
import event.EventBus;
import app.mvp.PresenterHolder;
import app.util.RxUtils;

import dandelion.com.oray.dandelion.bean.WindowMessage;

import io.reactivex.ObservableSource;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;

public class SelleVikPresenter extends PresenterHolder<SelleVikController, Object> {

    /**
     * Set by sendVerifyCode; verifyAccount and registerWithCode send it as their first account
     * argument.
     */
    public String account;
    /**
     * Set by registerAccount; queryRegisterStatus, verifyAccount and registerWithCode send it.
     */
    public String rndcode;

    public SelleVikPresenter(SelleVikController presenter) {
        super(presenter);
    }

    public final void loginWechat() throws Exception {
        // Publishes a token and hands the response to sendCommand. bindWechat is then called
        // whether that step succeeds or fails, so binding proceeds either way.
        Disposable loginWechatSubscribe = ApiRequestUtils.applyPublishToken()
                .map(SelleVikPresenter::sendCommand)
                .subscribe((b) -> {
                    onLoginSuccess(b);
                   }, (e) -> {
                    onCheckFailed(e);
                });
        presenter.getSubscriptions().add(loginWechatSubscribe);

    }

    /**
     * 获取服务器弹窗信息
     */
    public final void pollWindowMessage() {
        ApiRequestUtils.getGuide()
                .compose(RxUtils.observableTransformer())
                .subscribe((s) -> handleWindowMessage(s)
                        , (e) -> {
                            onLoadingStopped(e);
                        });
    }

    /**
     * 请求微信登录
     */
    public void loginWithWechatAccount(String account,String rndcode) {
        // The response is parsed with parseVisitorLogin; success continues with loginWechat, and
        // failure goes to showApiError.
        Disposable wechatLoginSubscribe = ApiRequestUtils.loginByAuthType("wechat",
                account,rndcode)
                .map(JsonUtils::parseVisitorLogin)
                .compose(RxUtils.observableTransformer())
                .subscribe((ver) -> {
                    onRegisterOk(ver);
                }, (e) -> {
                    notifyVerifyError(e);
                });
        presenter.getSubscriptions().add(wechatLoginSubscribe);
    }

    private void onCheckFailed(Throwable e) throws Exception {
        bindWechat();
    }

    private void onLoginSuccess(Boolean b) throws Exception {
        bindWechat();
    }

    public final void bindWechat() {
        // Runs three steps in order: visitor info parsed by handleVpnInfo, then the service basic
        // info, whose result is saved before the window message is polled. An error at any step
        // goes to showApiError.
        Disposable loginWechatSubscribe = ApiRequestUtils.getVisitorInfo()
                .map(JsonUtils::handleVpnInfo)
                .flatMap((map) -> SelleVikPresenter.prepareBindRequest(map))
                .compose(RxUtils.observableTransformer())
                .subscribe((s) -> handleLoginToken(s), (e) -> notifyBindError(e));
        presenter.getSubscriptions().add(loginWechatSubscribe);
    }

    public void sendVerifyCode(String account,String skey) {
        this.account = account;
        Disposable codeSubscribe = ApiRequestUtils.checkBindRegister(account, skey)
                .compose(RxUtils.observableTransformer())
                .subscribe(this::notifyAccountSent, this::notifyRequestError);
        presenter.getSubscriptions().add(codeSubscribe);
    }

    public final void queryRegisterStatus(String code) {
        // Sends the stored rndcode with the given code, which refreshStatus passes as null;
        // success ends the flow through hideLoading.
        Disposable subscribe = ApiRequestUtils.loginWithWechatCode(rndcode, code)
                .map(JsonUtils::parseVisitorLogin)
                .compose(RxUtils.observableTransformer())
                .subscribe(this::notifyStatusCleared, this::notifyApiError);
        presenter.getSubscriptions().add(subscribe);
    }


    public void refreshStatus() {
        queryRegisterStatus(null);
    }

    public void verifyAccount(String account, String skey) {
        // Mind the argument order: the stored account comes first, then skey, then this call's
        // account parameter and the stored rndcode.
        Disposable wechatBindSubscribe = ApiRequestUtils.bindWechatForRegister(this.account, skey, account, rndcode)
                .compose(RxUtils.observableTransformer())
                .subscribe(this::notifyVerifySuccess, this::notifyRegisterFailure);
        presenter.getSubscriptions().add(wechatBindSubscribe);

    }

    /**
     * 发送手机验证码
     */
    public void registerAccount(String mobile, String rndcode, String inviteCode) {
        // Stored before the request, so the later WeChat calls can send it even though this
        // request has not finished.
        this.rndcode = rndcode;
        Disposable maybe = ApiRequestUtils.sendMobileSecCode(mobile, inviteCode, "pgy-code-website-register")
                .compose(RxUtils.observableTransformer())
                .subscribe(this::notifyCodeSent, this::notifyCodeSendError);
        presenter.getSubscriptions().add(maybe);
    }

    /**
     * 发送手机验证码成功
     */
    private void notifyCodeSent(String s) throws Exception {
        presenter.getView2().onCodeSent();
    }

    public static Boolean sendCommand(String string) throws Exception {
        // Parses the MQTT settings from the response and stores them on the shared callback
        // instance; the constant true only serves as the value passed on to onLoginSuccess.
        MqttCallbackImpl.getInstance().setMqttInfo(LoginUtils.parseMqttInfo(string));
        return true;
    }

    /**
     * 处理服务器弹窗信息
     * @param s 响应结果
     * @throws Exception
     */
    private void handleWindowMessage(String s) throws Exception {
        WindowMessage windowMessage = JsonUtils.parseWindowMessage(s);
        // The window event is posted only when the message needs handling. hideLoading runs in
        // both cases, and a failed request also ends in hideLoading through onLoadingStopped.
        if (windowMessage.isNeedDeal()) {
            EventBus.post("window", windowMessage);
        }
        presenter.getView2().hideLoading(null);
    }

    private void onLoadingStopped(Throwable throwable) throws Exception {
        presenter.getView2().hideLoading(null);
    }

    private void notifyCodeSendError(Throwable throwable) throws Exception {
        presenter.getView2().showPhoneError(throwable);
    }



    private void notifyRequestError(Throwable throwable) throws Exception {
        presenter.getView2().showRegisterError(throwable);
    }

    private void notifyAccountSent(String s) throws Exception {
        presenter.getView2().submitRegister(s);
    }

    private void notifyStatusCleared(Integer integer) throws Exception {
        presenter.getView2().hideLoading(null);
    }

    private void notifyApiError(Throwable throwable) throws Exception {
        presenter.getView2().showApiError(throwable);
    }

    private void handleLoginToken(String s) throws Exception {
        LoginUtils.saveServiceInfo(JsonUtils.parseLevelInfo(s), AppInitializer.getContext());
        pollWindowMessage();
    }

    private void notifyBindError(Throwable throwable) throws Exception {
        presenter.getView2().showApiError(throwable);
    }

    public static ObservableSource<String> prepareBindRequest(HashMap<String, String> map) throws Exception {
        // Returns the service-info request; the flatMap in bindWechat subscribes to it once the
        // visitor info has been handled.
        return ApiRequestUtils.getServiceBasicInfo();
    }

    private void notifyVerifySuccess(String s) throws Exception {
        presenter.getView2().onVerifySuccess();
    }

    private void notifyRegisterFailure(Throwable throwable) throws Exception {
        presenter.getView2().showRegisterFailure(throwable);
    }


    private void onRegisterOk(Integer ver) throws Exception {
        loginWechat();
    }

    private void notifyVerifyError(Throwable e) throws Exception {
        presenter.getView2().showApiError(e);
    }

    private void notifyMessage(String s) throws Exception {
        // Passes the registerByWechat response on to requestVerifyCode, which starts the WeChat
        // login.
        presenter.getView2().requestVerifyCode(s);
    }

    private void notifyCodeError(Throwable throwable) throws Exception {
        presenter.getView2().showCodeError(throwable);
    }

    public void registerWithCode(String account, String verifycode) {
        // Sends the stored account and rndcode together with the given verifycode.
        Disposable wechatSubscribe = ApiRequestUtils.registerByWechat(this.account, rndcode, verifycode)
                .compose(RxUtils.observableTransformer())
                .subscribe(this::notifyMessage, this::notifyCodeError);
        presenter.getSubscriptions().add(wechatSubscribe);
    }
}
