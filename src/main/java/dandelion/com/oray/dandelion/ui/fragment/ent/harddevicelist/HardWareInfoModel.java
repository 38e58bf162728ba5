/*
 * Loads the child devices behind a hardware serial number and keeps only the online ones.
 * getDeviceList makes the request, maps the raw response through parseOnlineDevices and applies
 * the shared Rx transformer, so parsing errors reach the subscriber's error callback.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent.harddevicelist;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivatia.basevpn.mvvm.model.BaseModel;
import com.brivatia.common.utils.LogUtils;

import dandelion.com.oray.dandelion.bean.HardwareChildeDeviceBean;

import io.reactivex.Observable;

import common.ServerRequestUtils;
import app.util.RxUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 硬件设备model
 */
public class HardWareInfoModel extends BaseModel {
    public static final String TAG = "HardWareInfoModel";

    public HardWareInfoModel(Application application) {
        super(application);
    }

    public Observable<List<HardwareChildeDeviceBean>> getDeviceList(String sn) {
        return ServerRequestUtils.getSubDevices(sn)
                .<List<HardwareChildeDeviceBean>>map(this::parseOnlineDevices)
                .compose(RxUtils.observableTransformer());
    }

    /**
     * Expects a JSON object whose value field holds the device array as JSON text. Online entries
     * are tagged with item type 2 and kept in server order. For example, three devices with the
     * second one offline yield a two-item list. A missing value field or malformed JSON throws.
     */
    private List parseOnlineDevices(String response) throws Exception {
        LogUtils.i(TAG, "getdevicelist value = " + response);
        List<HardwareChildeDeviceBean> onlineDevices = new ArrayList<>();
        JSONObject responseObj = new JSONObject(response);
        String value = responseObj.getString("value");
        Gson gson = new Gson();
        List<HardwareChildeDeviceBean> devices = gson.fromJson(value, new TypeToken<List<HardwareChildeDeviceBean>>() {
        }.getType());
        for (HardwareChildeDeviceBean childDeviceBean : devices) {
            if (childDeviceBean.isOnline()) {
                childDeviceBean.setItemType(2);
                onlineDevices.add(childDeviceBean);
            }
        }
        return onlineDevices;
    }
}
