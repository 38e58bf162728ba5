/*
 * Fetches the DNS config through DNSSettingsModel and caches the response under "DNS_CONFIG" in
 * SpUtils. It then passes the config to the screen through configEvent, or passes any error
 * through errorEvent.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent.dnssettings;

import android.app.Application;

import androidx.annotation.NonNull;

import com.brivatia.basevpn.event.SingleLiveEvent;
import com.brivatia.basevpn.mvvm.viewmodel.BaseViewModel;
import com.brivatia.common.utils.NetWorkUtil;

import app.util.SpUtils;

public class DNSSettingsViewModel extends BaseViewModel<DNSSettingsModel> {

    public SingleLiveEvent<String> configEvent;
    public SingleLiveEvent<Throwable> errorEvent;

    public DNSSettingsViewModel(@NonNull Application application, DNSSettingsModel model) {
        super(application, model);
    }

    public void loadDnsConfig() {
        // Offline, no loading indicator or event is raised, so the screen keeps its current state.
        if (!NetWorkUtil.hasActiveNet(getApplication())) {
            return;
        }
        // The loading indicator raised here is cleared in both the success and the error callback.
        postShowInitLoadViewEvent(true);
        accept(mModel.getDnsConfig().subscribe(this::onConfigLoaded, this::onConfigLoadError));
    }

    private void onConfigLoaded(String config) throws Exception {
        postShowInitLoadViewEvent(false);
        // Caching the response lets the next initView and the refresh broadcast read it without a
        // request.
        SpUtils.putString2("DNS_CONFIG", config);
        getConfigEvent().setValue(config);
    }

    private void onConfigLoadError(Throwable error) throws Exception {
        postShowInitLoadViewEvent(false);
        // The cache is emptied on error, so the next initView finds no config and requests it
        // again.
        SpUtils.putString2("DNS_CONFIG", "");
        getErrorEvent().setValue(error);
    }

    public SingleLiveEvent<String> getConfigEvent(){
        configEvent = createLiveData(configEvent);
        return configEvent;
    }

    public SingleLiveEvent<Throwable> getErrorEvent(){
        errorEvent = createLiveData(errorEvent);
        return errorEvent;
    }
}
