/*
 * Loads the Wi-Fi networks a RADIUS member may join and reports them to the UI through two
 * single-fire events. loadWifiList shows the loading view and subscribes to the model's request.
 * The success path turns the JSON reply into a list of WIFIBean, and the failure path turns the
 * server error code into a localized message. Both paths hide the loading view first.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent.wifi;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.brivatia.basevpn.event.SingleLiveEvent;
import com.brivatia.basevpn.mvvm.viewmodel.BaseViewModel;
import com.brivatia.common.utils.NetWorkUtil;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.WIFIBean;

import app.util.JsonUtils;
import app.util.SpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WifiViewModel extends BaseViewModel<WifiModel> {

    /**
     * Created lazily by getWifiList, so read it through that getter, since the field stays null
     * until the getter first runs.
     */
    public SingleLiveEvent<List<WIFIBean>> wifiList;
    public SingleLiveEvent<String> errorMessage;

    public WifiViewModel(@NonNull Application application, WifiModel model) {
        super(application, model);
    }

    /**
     * Every WIFIBean shares the top-level account and pass, and only the ssid entry differs. An
     * empty reply or a missing or empty ssids array still posts an empty list. A malformed reply
     * makes new JSONObject throw, and RxJava routes that to handleLoadError.
     */
    private void parseWifiList(String json) throws Exception {
        postShowInitLoadViewEvent(false);
        if (!TextUtils.isEmpty(json)) {
            JSONObject objects = new JSONObject(json);
            String account = JsonUtils.getString(objects, "account");
            String pass = JsonUtils.getString(objects, "pass");
            JSONArray ssids = objects.optJSONArray("ssids");
            if (ssids != null && ssids.length() > 0) {
                List<WIFIBean> list = new ArrayList<>();
                for (int i = 0; i < ssids.length(); i++) {
                    // optJSONObject yields null for a non-object entry, which is passed to
                    // WIFIBean as is.
                    JSONObject ssid = ssids.optJSONObject(i);
                    list.add(new WIFIBean(account, pass, ssid));
                }
                getWifiList().setValue(list);
            } else {
                getWifiList().setValue(new ArrayList<>());
            }

        } else {
            getWifiList().setValue(new ArrayList<>());
        }

    }

    /**
     * The throwable's message is expected to hold the server's JSON error body, and its error
     * field picks the text. Member-not-found and config-unopened give the same strings. Each known
     * code has two variants chosen by isTokenEmpty; e.g. {"error":"radius/member_disabled"} with
     * no stored token gives member_for_uid_disabled.
     */
    private void handleLoadError(Throwable throwable) throws Exception {
        postShowInitLoadViewEvent(false);
        String message = throwable.getMessage();
        if (TextUtils.isEmpty(message)) {
            getErrorMessage().setValue(getApplication().getString(R.string.connect_server_error));
        } else {
            try {
                JSONObject jsonObject = new JSONObject(message);
                String errorCode = jsonObject.optString("error");
                if ("radius/member_not_found".equals(errorCode)) {
                    if (isTokenEmpty()) {
                        getErrorMessage().setValue(getApplication().getString(R.string.resource_module_request_error_rad_config_uid_unopened));
                    } else {
                        getErrorMessage().setValue(getApplication().getString(R.string.resource_module_request_error_rad_config_unopened));
                    }
                } else if ("radius/member_disabled".equals(errorCode)) {
                    if (isTokenEmpty()) {
                        getErrorMessage().setValue(getApplication().getString(R.string.resource_module_request_error_member_for_uid_disabled));
                    } else {
                        getErrorMessage().setValue(getApplication().getString(R.string.resource_module_request_error_member_disabled));
                    }
                } else if ("radius/rad_config_unopened".equals(errorCode)) {
                    if (isTokenEmpty()) {
                        getErrorMessage().setValue(getApplication().getString(R.string.resource_module_request_error_rad_config_uid_unopened));
                    } else {
                        getErrorMessage().setValue(getApplication().getString(R.string.resource_module_request_error_rad_config_unopened));
                    }
                } else {//其它异常
                    getErrorMessage().setValue(getApplication().getString(R.string.connect_server_error));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                //其它异常
                getErrorMessage().setValue(getApplication().getString(R.string.connect_server_error));
            }

        }
    }

    /**
     * Without an active network it returns at once, with no loading view, no request and no event.
     */
    public void loadWifiList() {
        if (!NetWorkUtil.hasActiveNet(getApplication())) return;
        postShowInitLoadViewEvent(true);

        accept(mModel.fetchWifiList()
                .subscribe(this::parseWifiList, this::handleLoadError));
    }

    /**
     * True when the stored ORAY_AUTH_TOKEN is missing or empty, and this selects the uid-specific
     * error texts.
     */
    public final boolean isTokenEmpty() {
        return TextUtils.isEmpty(SpUtils.getString("ORAY_AUTH_TOKEN", ""));
    }

    /**
     * Keeps what createLiveData returns in the field and passes it back in on the next call.
     */
    public SingleLiveEvent<String> getErrorMessage() {
        return errorMessage = createLiveData(errorMessage);
    }

    public SingleLiveEvent<List<WIFIBean>> getWifiList() {
        return wifiList = createLiveData(wifiList);
    }
}
