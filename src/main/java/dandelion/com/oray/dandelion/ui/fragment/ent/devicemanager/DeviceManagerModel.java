/*
 * Supplies the device-manager screen's data: both methods fetch one page of the visitor device
 * list by page number, as a raw JSON string passed through the shared Rx transformer.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent.devicemanager;

import android.app.Application;

import com.brivatia.basevpn.mvvm.model.BaseModel;

import io.reactivex.Observable;

import app.util.RxUtils;

import app.common2.ApiRequestUtils;

public class DeviceManagerModel extends BaseModel {

    public DeviceManagerModel(Application applicationContext) {
        super(applicationContext);
    }


    public Observable<String> getDeviceListPage(int page){
        return ApiRequestUtils.getVisitorDeviceList(page).compose(RxUtils.observableTransformer());
    }

    /**
     * Sends the same request as getDeviceListPage; the view model uses this one for load-more and
     * the other for the first page.
     */
    public Observable<String> getDeviceList(int page){
        return ApiRequestUtils.getVisitorDeviceList(page).compose(RxUtils.observableTransformer());
    }

}
