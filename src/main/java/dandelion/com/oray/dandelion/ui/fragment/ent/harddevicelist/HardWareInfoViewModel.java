/*
 * Holds the device list shown by HardwareInfoUI and shapes it before publishing. loadDeviceList
 * subscribes to the model's request. A non-empty result gets a type-0 item inserted at the front.
 * An empty result, or any error, publishes only a type-0 item and a type-1 item. Observers
 * therefore always receive at least two entries.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent.harddevicelist;

import android.app.Application;

import androidx.annotation.NonNull;

import com.brivatia.basevpn.event.SingleLiveEvent;
import com.brivatia.basevpn.mvvm.viewmodel.BaseViewModel;
import com.brivatia.common.utils.LogUtils;

import dandelion.com.oray.dandelion.bean.HardwareChildeDeviceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 硬件设备详情页viewModel
 */
public class HardWareInfoViewModel extends BaseViewModel<HardWareInfoModel> {
    public SingleLiveEvent<List<HardwareChildeDeviceBean>> deviceList;

    public HardWareInfoViewModel(@NonNull Application application, HardWareInfoModel model) {
        super(application, model);
    }

    public SingleLiveEvent<List<HardwareChildeDeviceBean>> getDeviceList() {
        return deviceList = createLiveData(deviceList);
    }

    /**
     * 加载设备列表信息
     *
     * @param sn
     */
    public void loadDeviceList(String sn) {
        accept(mModel.getDeviceList(sn)
                .subscribe(this::onDeviceListLoaded, this::onDeviceListError));
    }


    private void onDeviceListLoaded(List deviceList) throws Exception {
        if (deviceList != null && deviceList.size() > 0) {
            // Inserts into the ArrayList built by the model. For example, two online devices
            // become the list [type 0, device, device].
            deviceList.add(0, new HardwareChildeDeviceBean(0));
            getDeviceList().setValue(deviceList);
        } else {
            List<HardwareChildeDeviceBean> deviceListNonull = new ArrayList<>();
            deviceListNonull.add(new HardwareChildeDeviceBean(0));
            deviceListNonull.add(new HardwareChildeDeviceBean(1));
            getDeviceList().setValue(deviceListNonull);
        }

    }

    /**
     * The error is only logged. The UI gets the same two-item list as for an empty result, so it
     * cannot tell a failure from no devices.
     */
    private void onDeviceListError(Throwable throwable) throws Exception {
        LogUtils.i(HardWareInfoViewModel.class.getSimpleName(), "get device list error msg = " + throwable.getMessage());
        List<HardwareChildeDeviceBean> deviceListNonull = new ArrayList<>();
        deviceListNonull.add(new HardwareChildeDeviceBean(0));
        deviceListNonull.add(new HardwareChildeDeviceBean(1));
        getDeviceList().setValue(deviceListNonull);
    }
}
