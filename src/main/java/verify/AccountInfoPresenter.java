/*
 * Runs the three network calls behind account verification: loading account details, sending a
 * code to a mobile number or email, and checking a code the user entered. Each call first fetches
 * an auth token and passes it to the matching ApiRequestUtils request. It then applies the shared
 * RxUtils transformer and subscribes with a success handler and a failure handler. Handlers report
 * back through the owning presenter's getView3, and each Disposable is added to the presenter's
 * subscriptions.
 */
package verify;

import com.brivatia.common.utils.LogUtils;
import com.brivatia.vpnuserinfo.UserInfoController;

import app.mvp.PresenterHolder;
import app.util.RxUtils;

import io.reactivex.Observable;

import io.reactivex.disposables.Disposable;

import app.common2.ApiRequestUtils;
import app.common2.LoginUtils;
import app.common2.TokenUtils;

public class AccountInfoPresenter extends PresenterHolder<AccountCheckPresenter, Object> {

    public static final String TAG = "k";

    public static Observable<String> requestAccountCheck(final String type, final String value, final String code, String oToken) throws Exception {
        return ApiRequestUtils.checkVerifyCode(type, value, code, oToken);
    }

    /**
     * The response string is not read; reaching this handler is enough to advance the view.
     */
    private  void onCheckSuccess(String userinfo) throws Exception {
        presenter.getView3().showCheckTimeout();
    }

    private void onCheckFailure(Throwable throwable) throws Exception {
        presenter.getView3().showCheckError(throwable);
    }


    public static Observable<String> requestAccountInfo(final String type, final String value, String oToken) throws Exception {
        return ApiRequestUtils.sendVerifyCode(type, value, oToken);
    }

    private void onQuerySuccess(String userinfo) throws Exception {
        presenter.getView3().showLoginRequired();
    }

    private void onQueryFailure(Throwable throwable) throws Exception {
        presenter.getView3().showSendError(throwable);
    }



    /**
     * type is "mobile" or "email" as chosen by AccountCheckPresenter. flatMap waits for the token
     * before sending, so if the token stream errors no send request is made and the error reaches
     * onQueryFailure.
     */
    public void queryAccountInfo(final String type, final String value) {
        Disposable disposable = TokenUtils.getAuthToken()
                .flatMap(oToken -> {
                    return requestAccountInfo(type, value, oToken);
                })
                .compose(RxUtils.observableTransformer())
                .subscribe(
                        this::onQuerySuccess,
                        this::onQueryFailure);
        // Adding the disposable to the presenter's subscriptions keeps the request tied to the
        // presenter instead of leaving it unreferenced.
        presenter.getSubscriptions().add(disposable);
    }

    /**
     * Mirrors queryAccountInfo but also sends code, with results going to onCheckSuccess or
     * onCheckFailure.
     */
    public void submitAccountCheck(final String type, final String value, final String code) {
        Disposable disposable = TokenUtils.getAuthToken()
                .flatMap(oToken -> {
                    return requestAccountCheck(type, value, code, oToken);
                })
                .compose(RxUtils.observableTransformer())
                .subscribe(
                        this::onCheckSuccess,
                        this::onCheckFailure);
        presenter.getSubscriptions().add(disposable);
    }


    public AccountInfoPresenter(AccountCheckPresenter presenter) {
        super(presenter);
    }

    public void getAccountInfo() {
        // The token is handed straight to getUserDetail as its only argument.
        Disposable disposable = TokenUtils.getAuthToken()
                .flatMap(ApiRequestUtils::getUserDetail)
                .compose(RxUtils.observableTransformer())
                .subscribe(
                        this::onInfoSuccess,
                        this::onInfoFailure);
        presenter.getSubscriptions().add(disposable);
    }

    private void onInfoSuccess(String userinfo) throws Exception {
        // The stored info is refreshed from the response before the view is told to reload.
        LoginUtils.refreshOrayInfo(userinfo);
        presenter.getView3().onSaveSuccess();
    }
    private void onInfoFailure(Throwable throwable) throws Exception {
        LogUtils.e(TAG, "get account info failure for " + throwable.getMessage());
        // On failure, setHaswechat(false) and an empty setWechatnick clear those fields in the
        // shared user info. The loading view is then hidden.
        UserInfoController.getInstance().getUserInfo().setHaswechat(false);
        UserInfoController.getInstance().getUserInfo().setWechatnick("");
        presenter.getView3().hideInitLoading();
    }
}
