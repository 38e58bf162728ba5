/*
 * Holds the state of the phone-binding entry step: the entered number, an error stream and a
 * one-shot navigation event, all observed or read by BindMobileUI.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent.bindaccount.bindmobile;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.brivatia.basevpn.event.SingleLiveEvent;
import com.brivatia.basevpn.mvvm.viewmodel.BaseViewModel;

public class BindMobileViewModel extends BaseViewModel<BindMobileModel> {

    public MutableLiveData<String> phoneNum = new MutableLiveData<>();
    public MutableLiveData<Throwable> errorEvent = new MutableLiveData<>();
    /**
     * Stays null until getNavigateEvent runs, because only that getter assigns it through
     * createLiveData, so read it through the getter.
     */
    public SingleLiveEvent<Bundle> navigateEvent;

    public BindMobileViewModel(@NonNull Application application, BindMobileModel model) {
        super(application, model);
    }


    public MutableLiveData<String> getPhoneNum() {
        return phoneNum;
    }

    public MutableLiveData<Throwable> getErrorEvent() {
        return errorEvent;
    }

    public SingleLiveEvent<Bundle> getNavigateEvent() {
        return navigateEvent = createLiveData(navigateEvent);
    }

}
