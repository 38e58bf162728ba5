/*
 * Runs the SMS step's requests through BindMobileCheckModel and turns each reply into an event the
 * fragment observes: bind results go to bindSuccessEvent, tokenEvent or bindErrorEvent, and send
 * results go to codeSentEvent or sendCodeErrorEvent. Each request shows the loading view first,
 * and each callback hides it before doing anything else.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent.bindaccount.bindmobile.checksms;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.brivatia.basevpn.event.SingleLiveEvent;
import com.brivatia.basevpn.mvvm.viewmodel.BaseViewModel;

import org.json.JSONObject;

public class BindMobileCheckSmsViewModel extends BaseViewModel<BindMobileCheckModel> {
    public MutableLiveData<Boolean> bindSuccessEvent = new MutableLiveData<>();
    public MutableLiveData<Throwable> bindErrorEvent = new MutableLiveData<>();
    public MutableLiveData<Throwable> sendCodeErrorEvent = new MutableLiveData<>();

    /**
     * Both one-shot events stay null until their getters run, because only the getters assign them
     * through createLiveData; the callbacks below use the getters for this reason.
     */
    public SingleLiveEvent<String> tokenEvent;
    public SingleLiveEvent<Integer> codeSentEvent;
    public String mPhoneNum;
    public String mVerifyCode;
    /**
     * Counts successful sends over this view model's life, so the first success emits 1 and the
     * second emits 2.
     */
    public int sendCount = 0;

    public BindMobileCheckSmsViewModel(@NonNull Application application, BindMobileCheckModel model) {
        super(application, model);
    }

    public MutableLiveData<Throwable> getSendCodeErrorEvent() {
        return sendCodeErrorEvent;
    }

    public SingleLiveEvent<Integer> getCodeSentEvent() {
        return codeSentEvent = createLiveData(codeSentEvent);
    }

    public MutableLiveData<Boolean> getBindSuccessEvent() {
        return bindSuccessEvent;
    }

    public MutableLiveData<Throwable> getBindErrorEvent() {
        return bindErrorEvent;
    }

    public SingleLiveEvent<String> getTokenEvent() {
        return tokenEvent = createLiveData(tokenEvent);
    }

    public void submitVerifyCode(String phoneNum, String verifyCode) {
        postShowInitLoadViewEvent(true);
        mPhoneNum = phoneNum;
        mVerifyCode = verifyCode;

        // The bind call passes null for the captcha token, and the resulting subscription is
        // handed to accept.
        accept(mModel.bindMobile(phoneNum, verifyCode, null)
                .subscribe(this::onVerifyResponse, this::onVerifyError)
        );
    }

    public void sendSmsCode(String mobile, String smsCaptchaToken) {
        postShowInitLoadViewEvent(true);
        accept(mModel.sendSmsCode(mobile, smsCaptchaToken)
                .subscribe(this::onSendCodeResponse, this::onSendCodeFailed)
        );
    }

    /**
     * An empty reply, or JSON without "token", counts as success, while a reply with "token" is
     * passed whole to tokenEvent. A reply that is not JSON throws here, and RxJava then routes the
     * exception to onVerifyError, so the fragment sees a non-API error and shows the
     * connection-error toast.
     */
    private void onVerifyResponse(String response) throws Exception {
        postShowInitLoadViewEvent(false);

        if (!TextUtils.isEmpty(response)) {
            JSONObject jObject = new JSONObject(response);
            if (jObject.has("token")) {
                getTokenEvent().setValue(response);
            } else {
                bindSuccessEvent.postValue(true);
            }
        } else {
            bindSuccessEvent.postValue(true);
        }
    }

    private void onVerifyError(Throwable throwable) throws Exception {
        postShowInitLoadViewEvent(false);
        bindErrorEvent.setValue(throwable);
    }

    private void onSendCodeResponse(String s) throws Exception {
        postShowInitLoadViewEvent(false);

        sendCount++;
        getCodeSentEvent().setValue(sendCount);
    }

    private void onSendCodeFailed(Throwable throwable) throws Exception {
        postShowInitLoadViewEvent(false);
        sendCodeErrorEvent.setValue(throwable);
    }

}
