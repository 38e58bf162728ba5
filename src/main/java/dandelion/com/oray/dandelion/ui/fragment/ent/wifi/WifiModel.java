/*
 * Builds the RADIUS Wi-Fi info request as an Observable, passed through the shared RxUtils
 * transformer, for the view model to subscribe to.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent.wifi;

import android.app.Application;

import com.brivatia.basevpn.mvvm.model.BaseModel;

import io.reactivex.Observable;

import app.util.RxUtils;

import app.common2.ApiRequestUtils;

public class WifiModel extends BaseModel {

    public WifiModel(Application application) {
        super(application);
    }

    public Observable<String> fetchWifiList() {
        return ApiRequestUtils.getRadiusWifiInfo().compose(RxUtils.observableTransformer());
    }
}
