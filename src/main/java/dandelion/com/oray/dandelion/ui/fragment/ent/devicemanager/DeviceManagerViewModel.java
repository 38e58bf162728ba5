package dandelion.com.oray.dandelion.ui.fragment.ent.devicemanager;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.brivatia.basevpn.event.SingleLiveEvent;
import com.brivatia.basevpn.mvvm.viewmodel.BaseViewModel;
import com.brivatia.common.utils.NetWorkUtil;
import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.LoginDeviceInfo;

/**
 * Tracks the next page to request and turns each JSON page into deviceInfo.
 */
public class DeviceManagerViewModel extends BaseViewModel<DeviceManagerModel> {

    public MutableLiveData<LoginDeviceInfo> deviceInfo = new MutableLiveData<>();
    public SingleLiveEvent<Integer> positionEvent;
    public SingleLiveEvent<Void> loadFailedEvent;

    /**
     * Starts at 1 and only moves forward after a successful response.
     */
    public int pageIndex = 1;
    public Gson gson;

    public DeviceManagerViewModel(@NonNull Application application, DeviceManagerModel model) {
        super(application, model);
        gson = new Gson();
    }

    public final void onDevicesLoaded(String json) {
        // The counter moves forward before parsing, so a page that fails to parse still counts as
        // consumed.
        ++pageIndex;
        LoginDeviceInfo loginDeviceInfo = gson.fromJson(json, LoginDeviceInfo.class);
        deviceInfo.setValue(loginDeviceInfo);
    }

    public final void onError(Throwable throwable) {
        // Hides the loader and ends the page's loading, so a later scroll asks for it again. The
        // toast uses the server message, or a generic connection error when that message is empty
        // or the error is not an ApiException.
        postShowInitLoadViewEvent(false);
        getLoadFailedEvent().call();
        if (throwable instanceof ApiException) {
            String message = ((ApiException) throwable).getDisplayMessage();
            postShowToastEvent(TextUtils.isEmpty(message) ? getApplication().getString(R.string.connect_server_error) : message);
        } else {
            postShowToastEvent(getApplication().getString(R.string.connect_server_error));
        }
    }

    public void refreshDevices() {
        // With no active network nothing is requested and no error is shown; the page's loading
        // ends, so a later scroll asks again.
        if (!NetWorkUtil.hasActiveNet(getApplication())) {
            getLoadFailedEvent().call();
            return;
        }
        accept(mModel.getDeviceList(pageIndex).subscribe(this::onDevicesLoaded, this::onError));
    }

    public void loadDevices(){
        if (!NetWorkUtil.hasActiveNet(getApplication())) {
            postShowInitLoadViewEvent(false);
            return;
        }
        accept(mModel.getDeviceListPage(pageIndex).subscribe(this::onDevicesLoaded, this::onError));
    }

    public SingleLiveEvent<Integer> getPositionEvent() {
        return positionEvent = createLiveData(positionEvent);
    }

    public SingleLiveEvent<Void> getLoadFailedEvent() {
        return loadFailedEvent = createLiveData(loadFailedEvent);
    }
}
