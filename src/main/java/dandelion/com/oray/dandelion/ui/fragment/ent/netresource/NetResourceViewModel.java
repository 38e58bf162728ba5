/*
 * Loads net resources from NetResourceModel and publishes them through a SingleLiveEvent that the
 * fragment observes. loadResources toggles the loading view around the request and hides it again
 * on both success and error. refreshResources replaces the data without the loading view and only
 * logs failures. Both subscriptions are handed to accept.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent.netresource;

import android.app.Application;

import androidx.annotation.NonNull;

import com.brivatia.basevpn.event.SingleLiveEvent;
import com.brivatia.basevpn.mvvm.viewmodel.BaseViewModel;
import com.brivatia.common.utils.LogUtils;

import dandelion.com.oray.dandelion.bean.NetResourceBean;

import java.util.List;

public class NetResourceViewModel extends BaseViewModel<NetResourceModel> {

    public SingleLiveEvent<List<NetResourceBean>> resourcesLiveData;

    public NetResourceViewModel(@NonNull Application application, NetResourceModel model) {
        super(application, model);
    }

    public void loadResources() {
        postShowInitLoadViewEvent(true);
        accept(mModel.loadNetResources().subscribe(this::onResourcesLoaded, this::onLoadError));
    }

    private void onResourcesLoaded(List<NetResourceBean> netResourceBeans) throws Exception {
        postShowInitLoadViewEvent(false);
        getResourcesLiveData().setValue(netResourceBeans);
    }

    /**
     * On failure the live data is not set, so the grid keeps whatever list it already shows.
     */
    private void onLoadError(Throwable throwable) throws Exception {
        LogUtils.i(NetResourceViewModel.class.getSimpleName(), "initData error msg = " + throwable.getMessage());
        postShowInitLoadViewEvent(false);
    }

    public void refreshResources() {
        accept(mModel.loadNetResources().subscribe(getResourcesLiveData()::setValue, NetResourceViewModel::logRefreshError));
    }

    public static void logRefreshError(Throwable throwable) throws Exception {
        LogUtils.i(NetResourceViewModel.class.getSimpleName(), "refreshData error msg = " + throwable.getMessage());
    }

    public SingleLiveEvent<List<NetResourceBean>> getResourcesLiveData() {
        // createLiveData receives the current field and its result is stored back, so every caller
        // gets the instance held in resourcesLiveData.
        return resourcesLiveData = createLiveData(resourcesLiveData);
    }
}
