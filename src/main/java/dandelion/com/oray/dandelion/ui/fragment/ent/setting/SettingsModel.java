/*
 * Model behind the settings view model. requestData passes the number and code to
 * ApiRequestUtils.bindVpnIdMobile, with null in the middle slot, and returns the result wrapped by
 * RxUtils.observableTransformer.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent.setting;

import android.app.Application;

import com.brivatia.basevpn.mvvm.model.BaseModel;

import io.reactivex.Observable;

import app.util.RxUtils;

import app.common2.ApiRequestUtils;

public class SettingsModel extends BaseModel {


    public SettingsModel(Application application) {
        super(application);
    }

    public Observable<String> requestData(String number, String msgCode) {
        return ApiRequestUtils.bindVpnIdMobile(number, null, msgCode).compose(RxUtils.observableTransformer());
    }

}
