/*
 * Turns the network requests of ApiRequest into Observables: the network list, a network chosen by
 * the given argument, and a string map parsed from the response.
 */
package dandelion.com.oray.dandelion.ui.fragment.network;

import android.app.Application;

import com.brivatia.basevpn.mvvm.model.BaseModel;

import app.util.RxUtils;

import dandelion.com.oray.dandelion.api.ApiRequest;
import dandelion.com.oray.dandelion.api.JsonUtils;

import io.reactivex.Observable;

import java.util.HashMap;

/**
 * Every request is returned with RxUtils.observableTransformer() already applied.
 */
public class NetWorkModel extends BaseModel {

    public NetWorkModel(Application application) {
        super(application);
    }

    public Observable<String> getNetworkList() {
        return ApiRequest.requestNetworkList().compose(RxUtils.observableTransformer());
    }

    public Observable<String> getNetwork(String networkList) {
        return ApiRequest.requestNetwork(networkList).compose(RxUtils.observableTransformer());
    }

    public Observable<HashMap<String, String>> getNetworkMap() {
        // Parsing happens in map before compose, so a parse failure reaches subscribers as an
        // error on the same stream.
        return ApiRequest.requestNetworkMap().map(JsonUtils::parseStringMap).compose(RxUtils.observableTransformer());
    }

}
