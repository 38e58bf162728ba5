/*
 * Runs the bind and unbind requests for the account binding screen and turns their outcomes into
 * single-shot events for EntBindAccountUI. Each request is subscribed here, and its disposable is
 * handed to accept. Successful results, and error codes that count as success, update the cached
 * UserInfo before the matching event is posted. As a result, the fragment can re-read UserInfo
 * when the event arrives. Errors from binding go to the fragment raw, while unbind errors become
 * toasts or events here.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent.bindaccount;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.brivatia.basevpn.event.SingleLiveEvent;
import com.brivatia.basevpn.mvvm.viewmodel.BaseViewModel;
import com.brivatia.vpnuserinfo.UserInfo;
import com.brivatia.vpnuserinfo.UserInfoController;
import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.R;

import io.reactivex.Observable;

import app.util.JsonUtils;

import org.json.JSONObject;

public class EntBindAccountViewModel extends BaseViewModel<EntBindAccountModel> {

    public SingleLiveEvent<Boolean> mobileUnbindEvent;
    public SingleLiveEvent<Boolean> authRequiredEvent;
    public SingleLiveEvent<Boolean> wechatUnbindEvent;
    public SingleLiveEvent<Boolean> wechatBindEvent;
    public SingleLiveEvent<Throwable> errorEvent;

    public EntBindAccountViewModel(@NonNull Application application, EntBindAccountModel model) {
        super(application, model);
    }


    /**
     * No loading view is shown for binding. Failures pass unchanged to errorEvent, so the fragment
     * can branch on the ApiException code.
     */
    public void bindWechat(String authInfo, boolean forceBind) {
        accept(mModel.bindWechat(authInfo, forceBind).subscribe(this::onWechatBindSuccess, this::onWechatBindError));
    }

    /**
     * Uses setValue, unlike the unbind handlers, which post. setValue must run on the main thread,
     * so this relies on the stream delivering there. The nick is kept from the previous value when
     * the response has none.
     */
    private void onWechatBindSuccess(String result) throws Exception {
        JSONObject jsonObject = new JSONObject(result);
        // 微信昵称
        String nick = JsonUtils.getString(jsonObject, "nick");
        UserInfo userInfo = UserInfoController.getInstance().getUserInfo();
        userInfo.setHaswechat(true);
        if (!TextUtils.isEmpty(nick)) {
            userInfo.setWechatnick(nick);
        }
        UserInfoController.getInstance().setUserInfo(userInfo);
        getWechatBindEvent().setValue(true);
    }


    private void onWechatBindError(Throwable throwable) throws Exception {
        getErrorEvent().setValue(throwable);
    }


    /**
     * The loading view shown here is hidden again by both the success and the error handler.
     */
    public void unbindWechat(String authInfo) {
        postShowInitLoadViewEvent(true);
        accept(mModel.unbindWechat(authInfo).subscribe(this::onWechatUnbindSuccess, this::onWechatUnbindError));
    }


    private void onWechatUnbindSuccess(String jsonResult) throws Exception {
        postShowInitLoadViewEvent(false);
        UserInfo userInfo = UserInfoController.getInstance().getUserInfo();
        userInfo.setHaswechat(false);
        UserInfoController.getInstance().setUserInfo(userInfo);
        getWechatUnbindEvent().postValue(true);
    }

    private void onWechatUnbindError(Throwable throwable) throws Exception {
        postShowInitLoadViewEvent(false);

        if (throwable instanceof ApiException) {
            ApiException apiException = (ApiException) throwable;
            switch (apiException.getCode()) {
                // UI 显示为解绑成功
                case 204:
                    postShowToastEvent(getApplication().getString(R.string.mine_module_unbind_mobile_success));
                    UserInfo userInfo = UserInfoController.getInstance().getUserInfo();
                    userInfo.setHaswechat(false);
                    UserInfoController.getInstance().setUserInfo(userInfo);
                    getWechatUnbindEvent().postValue(true);
                    break;
                // 需要重新授权
                case 401002:
                    // Only shows the auth-expired dialog in the fragment; the cached WeChat state
                    // is left unchanged.
                    getAuthRequiredEvent().postValue(true);
                    break;
                default:
                    postShowToastEvent(getApplication().getString(R.string.mine_module_unbinded_fail));
                    break;

            }
        } else {
            postShowToastEvent(getApplication().getString(R.string.mine_module_unbinded_fail));
        }

    }


    /**
     * The fragment calls this only after the verification page returned auth info.
     */
    public void unbindMobile(String authInfo) {
        postShowInitLoadViewEvent(true);
        accept(mModel.unbindMobile(authInfo).subscribe(this::onMobileUnbindSuccess, this::onMobileUnbindError));
    }

    private void onMobileUnbindSuccess(String jsonResult) throws Exception {
        postShowInitLoadViewEvent(false);
        // UserInfo is not changed here. The fragment clears the stored mobile through saveMobile
        // when the event arrives.
        getMobileUnbindEvent().postValue(true);
    }


    /**
     * 手机号解绑时的错误处理
     */
    private void onMobileUnbindError(Throwable throwable) throws Exception {
        postShowInitLoadViewEvent(false);

        if (throwable instanceof ApiException) {
            ApiException apiException = (ApiException) throwable;
            switch (apiException.getCode()) {
                // UI 显示为解绑成功
                case 204:
                case 400045:
                    postShowToastEvent(getApplication().getString(R.string.mine_module_unbind_mobile_success));
                    UserInfo userInfo = UserInfoController.getInstance().getUserInfo();
                    userInfo.setMobile("");
                    UserInfoController.getInstance().setUserInfo(userInfo);
                    getMobileUnbindEvent().postValue(true);
                    break;
                // 需要重新授权
                case 401002:
                    getAuthRequiredEvent().postValue(true);
                    break;
                default:
                    postShowToastEvent(getApplication().getString(R.string.mine_module_unbinded_fail));
                    break;

            }
        } else {
            postShowToastEvent(getApplication().getString(R.string.mine_module_unbinded_fail));
        }

    }

    /**
     * Pass-through to the model so the fragment can subscribe and handle the result itself.
     */
    public Observable<Boolean> checkContactSync() {
        return mModel.checkContactSync();
    }

    public SingleLiveEvent<Boolean> getMobileUnbindEvent() {
        // Each getter stores what createLiveData returns back in its field, so every later call
        // passes that same instance in. Observers and handlers reach the events only through these
        // getters.
        return mobileUnbindEvent = createLiveData(mobileUnbindEvent);
    }

    public SingleLiveEvent<Boolean> getAuthRequiredEvent() {
        return authRequiredEvent = createLiveData(authRequiredEvent);
    }

    public SingleLiveEvent<Boolean> getWechatUnbindEvent() {
        return wechatUnbindEvent = createLiveData(wechatUnbindEvent);
    }

    public SingleLiveEvent<Boolean> getWechatBindEvent() {
        return wechatBindEvent = createLiveData(wechatBindEvent);
    }

    public SingleLiveEvent<Throwable> getErrorEvent() {
        return errorEvent = createLiveData(errorEvent);
    }
}
