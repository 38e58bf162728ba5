package dandelion.com.oray.dandelion.ui.fragment.network;

import android.app.Application;

import com.brivatia.basevpn.mvvm.model.BaseModel;

import app.common.helper.RxTransformers;

import dandelion.com.oray.dandelion.api.ApiRequest;
import dandelion.com.oray.dandelion.api.JsonUtils;

import io.reactivex.Observable;

import java.util.HashMap;

/**
 * Every request is returned with RxTransformers.applyRequestSchedulers() already applied.
 */
public class NetWorkModel extends BaseModel {

    public NetWorkModel(Application application) {
        super(application);
    }

    public Observable<String> getNetworkList() {
        return ApiRequest.requestNetworkList().compose(RxTransformers.applyRequestSchedulers());
    }

    public Observable<String> getNetwork(String networkList) {
        return ApiRequest.requestNetwork(networkList).compose(RxTransformers.applyRequestSchedulers());
    }

    public Observable<HashMap<String, String>> getNetworkMap() {
        // The response goes through JsonUtils::parseStringMap, so callers receive a string map
        // instead of raw text.
        return ApiRequest.requestNetworkMap().map(JsonUtils::parseStringMap).compose(RxTransformers.applyRequestSchedulers());
    }

}
