package dandelion.com.oray.dandelion.ui.fragment.network;

import android.app.Application;

import com.brivatia.basevpn.mvvm.model.BaseModel;

import app.common.helper.RxTransformers;

import dandelion.com.oray.dandelion.api.ApiRequest;
import dandelion.com.oray.dandelion.api.JsonUtils;

import f.a.j_2;

import java.util.HashMap;

/**
 * Every request is returned with RxTransformers.applyRequestSchedulers() already applied.
 */
public class NetWorkModel extends BaseModel {

    public NetWorkModel(Application application) {
        super(application);
    }

    public j_2<String> getNetworkList() {
        return ApiRequest.requestNetworkList().h(RxTransformers.applyRequestSchedulers());
    }

    public j_2<String> getNetwork(String networkList) {
        return ApiRequest.requestNetwork(networkList).h(RxTransformers.applyRequestSchedulers());
    }

    public j_2<HashMap<String, String>> getNetworkMap() {
        // The response goes through JsonUtils::parseStringMap, so callers receive a string map
        // instead of raw text.
        return ApiRequest.requestNetworkMap().H(JsonUtils::parseStringMap).h(RxTransformers.applyRequestSchedulers());
    }

}
