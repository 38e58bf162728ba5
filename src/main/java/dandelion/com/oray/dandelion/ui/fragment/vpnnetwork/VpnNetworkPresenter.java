/*
 * Mediates between the VPN network view and its model: request methods ask the model to start
 * work, and handle methods receive results, parse or store them, and pass them to the view. View
 * calls are guarded by a null check on getView(), so results that arrive once the view is gone are
 * dropped. Static routers and force-forward targets are parsed from JSON arrays and saved through
 * SpUtils, while kod members are parsed into a list for the view.
 */
package dandelion.com.oray.dandelion.ui.fragment.vpnnetwork;

import android.text.TextUtils;

import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.application.DandelionApplication;
import dandelion.com.oray.dandelion.base.fragmentMvp.BaseUIPresenter;
import dandelion.com.oray.dandelion.bean.KodMember;
import dandelion.com.oray.dandelion.bean.StaticRouter;
import com.brivatia.common.utils.LogUtils;
import app.util.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VpnNetworkPresenter extends BaseUIPresenter<VpnNetworkUI, VpnNetworkModel, VpnNetworkContract.Presenter> {

    private static final String TAG = "VpnNetworkPresenter";

    @Override
    public VpnNetworkContract.Presenter getContract() {
        return new VpnNetworkContract.Presenter() {


            @Override
            public void requestUpdatePrivacy(String s) {
                // Only exceptions thrown while starting the request are caught here; request
                // failures arrive later through the error callbacks.
                try {
                    m.getContract().executeUpdatePrivacy(s);
                } catch (Exception e) {
                    LogUtils.e(TAG, "executeUpdatePrivacy: " + e.getLocalizedMessage());
                }
            }

            @Override
            public void requestVpnListInfo() {
                try {
                    m.getContract().executeVpnListInfo();
                } catch (Exception e) {
                    LogUtils.e(TAG, "executeVpnListInfo: " + e.getLocalizedMessage());
                }
            }

            @Override
            public void handleGetGroupInfoResponse(HashMap<String, String> map) {
                if (getView() != null) {
                    DandelionApplication context = (DandelionApplication) DandelionApplication.context;
                    // The alias is set only for a non-empty userid and a non-null application
                    // context; the map still goes to the view in either case.
                    if (!TextUtils.isEmpty(map.get("userid")) && context != null) {
                        context.setAlias(map.get("userid"));
                    }
                    getView().getContract().handleGetGroupInfoResult(map);
                }
            }

            @Override
            public void handleStaticRoutersResponse(String s) {
                LogUtils.i(TAG, "requestStaticRouters: " + s);
                // Parsing and storing run even when no view is attached, unlike the other
                // handlers.
                handleStaticRoutersResult(s);
            }

            @Override
            public void handleVpnListInfoResponse(String s) {
                // The force-forward list is saved before the view check, so preferences are
                // updated even without a view; the view then receives the unparsed string.
                handleForwardListResult(s);
                if (getView() != null) {
                    getView().getContract().handleVpnListInfoResult(s);
                }
            }

            @Override
            public void handleVpnListInfoException(Throwable throwable) {
                LogUtils.e(TAG, "requestVpnListInfo: " + throwable.getMessage());
                if (getView() != null) {
                    getView().getContract().handleVpnListInfoException(throwable);
                }
            }

            @Override
            public void requestkodInfo() {
                try {
                    m.getContract().executeKodInfo();
                } catch (Exception e) {
                    LogUtils.e(TAG, "requestkodInfo: " + e.getLocalizedMessage());
                }
            }


            @Override
            public void requestGetVpnInfo() {
                try {
                    m.getContract().executeGetVpnInfo();
                } catch (Exception e) {
                    LogUtils.e(TAG, "requestGetVpnInfo: " + e.getLocalizedMessage());
                }
            }

            @Override
            public void handleKodInfoResponse(String s) {
                LogUtils.i(TAG, "requestKodInfo: " + s);
                if (getView() != null) {
                    // When no view is attached, the response is not parsed at all.
                    List<KodMember> list = handleKodListResponse(s);
                    getView().getContract().handleKodInfoResult(list);
                }
            }

            @Override
            public void handleVpnInfoResponse(HashMap<String, String> map) {
                if (getView() != null)
                    getView().getContract().handleGetVpnInfoResult(map);
            }

            @Override
            public void handleVpnInfoException(Throwable throwable) {
                if (getView() != null) {
                    // An ApiException is passed to the view to handle; any other error shows a
                    // generic connection error toast.
                    if (throwable instanceof ApiException) {
                        getView().getContract().handleVpnInfoException((ApiException) throwable);
                    } else {
                        getView().showToast(R.string.connect_server_error);
                    }
                }
            }
        };
    }


    /**
     * Builds KodMember objects from a JSON array whose elements have sn, enabled, exist and path.
     * A parse error stops the loop and returns the members read so far: if the third element lacks
     * path, the list holds two entries. Input that is not an array, or is null, yields an empty
     * list.
     */
    private List<KodMember> handleKodListResponse(Object response) {
        List<KodMember> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(response.toString());
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    KodMember kodMember = new KodMember(object.getString("sn"), object.getBoolean("enabled"), object.getBoolean("exist"), object.getString("path"));
                    list.add(kodMember);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Stores routers under STATIC_ROUTER only for a non-empty array, so an empty array leaves the
     * stored list unchanged. Because the write comes after the loop, a parse error in any element
     * skips it entirely.
     */
    private void handleStaticRoutersResult(String s) {
        try {
            JSONArray array = new JSONArray(s);
            if (array.length() > 0) {
                ArrayList<StaticRouter> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    StaticRouter router = new StaticRouter(object.getString("sn"), object.getString("target"), object.getString("netmask"), object.getString("virtualip"));
                    list.add(router);
                }
                SpUtils.putStaticRouterList("STATIC_ROUTER", DandelionApplication.context, list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike handleStaticRoutersResult, an empty array still writes an empty list and clears
     * earlier targets; only a parse error skips the write. Only each element's target field is
     * kept.
     */
    private void handleForwardListResult(String s) {
        try {
            List<String> list = new ArrayList<>();
            JSONArray array = new JSONArray(s);
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    list.add(object.getString("target"));
                }
            }
            SpUtils.putStringList("target_force_forward_list", list, DandelionApplication.context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a new model bound to this presenter.
     */
    @Override
    public VpnNetworkModel getModel() {
        return new VpnNetworkModel(this);
    }
}
