/*
 * Drives the LAN screen by asking LanModel to fetch resources and notices, receiving the raw JSON
 * or failure through its contract, and pushing results to the attached view. Notice text goes
 * straight to the view, while resource JSON is parsed in handleResourceResult into SmbDevice
 * objects. Failures are only logged, whether thrown when a request starts, reported by the
 * request, or raised while parsing, so the view never hears of them. Each view call checks
 * getView() first, so results that arrive after the view is gone are dropped.
 */
package dandelion.com.oray.dandelion.ui.fragment.lan;

import android.text.TextUtils;

import app.mvp.BaseMvpPresenter;
import dandelion.com.oray.dandelion.bean.ResourceMember;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.smbj.bean.SmbDevice;
import dandelion.com.oray.dandelion.utils.StringUtil;
import dandelion.com.oray.dandelion.utils.SubscribeUtils;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LanPresenter extends BaseMvpPresenter<LocalAreaNetworkUI, LanModel, LanContract.Presenter> {

    private static final String TAG = "LanPresenter";

    /**
     * Returns a fresh anonymous Presenter on each call. It reads model, getView() and
     * handleResourceResult from this presenter, so all instances share its state.
     */
    public LanContract.Presenter getContract() {
        return new LanContract.Presenter() {
            @Override
            public void requestResourceInfo() {
                try {
                    // Only exceptions thrown while the request is being set up land in the catch.
                    // Failures of the request itself come back later through
                    // handleResourceInfoException.
                    model.getContract().executeResourceInfo();
                } catch (Exception e) {
                    LogUtils.e(TAG, "requestResourceInfo: " + e.getLocalizedMessage());
                }
            }

            @Override
            public void handleResourceInfoResponse(String response) {
                LogUtils.i(TAG, "requestResource: " + response);
                handleResourceResult(response);
            }

            @Override
            public void handleResourceInfoException(Throwable e) {
                // Logged only. No view method is called, so the screen is not told that the
                // request failed.
                LogUtils.e(TAG, "requestResource: " + e.getLocalizedMessage());
            }

            @Override
            public void requestNoticeInfo() {
                try {
                    model.getContract().executeNoticeInfo();
                } catch (Exception e) {
                    LogUtils.e(TAG, "reuqestNoticeInfo: " + e.getLocalizedMessage());
                }
            }

            @Override
            public void handleNoticeInfoResponse(String response) {
                LogUtils.i(TAG, "requestNotice:" + response);
                // getView() is null when no view is attached, and the notice is then dropped
                // rather than queued.
                if (getView() != null) {
                    getView().getContract().handleNoticeResponse(response);
                }
            }

            @Override
            public void handleNoticeInfoException(Throwable e) {
                LogUtils.e(TAG, "requestNotice:" + e.getLocalizedMessage());
            }
        };
    }

    /**
     * 处理局域网资源数据
     */
    private void handleResourceResult(String response) {
        // dataList is empty on entry and is filled inside map as resourceMemberList, while
        // smbDeviceList is captured by the map function and returned from it. Both are local, so
        // each call starts from empty lists and separate calls cannot mix results.
        final List<ResourceMember> dataList = new ArrayList<>();
        final List<SmbDevice> smbDeviceList = new ArrayList<>();
        // Flowable.just only carries the empty list into map. Parsing and conversion therefore run
        // inside the stream under SubscribeUtils.switchMain, and any exception thrown there goes
        // to the error consumer instead of the caller.
        Disposable disposable = Flowable.just(dataList)
                .map(new Function<List<ResourceMember>, List<SmbDevice>>() {
                    @Override
                    public List<SmbDevice> apply(List<ResourceMember> resourceMemberList) throws Exception {
                        // Invalid JSON throws JSONException here, so the whole batch is abandoned
                        // and only logged, and the view gets nothing. An empty object {} parses
                        // but fails the length check, so an empty list reaches the view.
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.length() > 0) {
                            // The four arrays are read in the fixed order share, monitor, office,
                            // remote, and entries keep that order in the final list. Absent keys
                            // are skipped. Example: {"share":[A,B],"remote":[C]} gives members A,
                            // B, C and three devices.
                            if (jsonObject.has("share")) {
                                JSONArray shareArray = jsonObject.getJSONArray("share");
                                for (int i = 0; i < shareArray.length(); i++) {
                                    JSONObject shareObject = shareArray.getJSONObject(i);
                                    addResourceMember(shareObject, resourceMemberList);
                                }

                            }
                            if (jsonObject.has("monitor")) {
                                JSONArray monitorArray = jsonObject.getJSONArray("monitor");
                                for (int i = 0; i < monitorArray.length(); i++) {
                                    JSONObject monitorObject = monitorArray.getJSONObject(i);
                                    addResourceMember(monitorObject, resourceMemberList);
                                }
                            }
                            if (jsonObject.has("office")) {
                                JSONArray officeArray = jsonObject.getJSONArray("office");
                                for (int i = 0; i < officeArray.length(); i++) {
                                    JSONObject officeObject = officeArray.getJSONObject(i);
                                    addResourceMember(officeObject, resourceMemberList);
                                }
                            }
                            if (jsonObject.has("remote")) {
                                JSONArray remoteArray = jsonObject.getJSONArray("remote");
                                for (int i = 0; i < remoteArray.length(); i++) {
                                    JSONObject officeObject = remoteArray.getJSONObject(i);
                                    addResourceMember(officeObject, resourceMemberList);
                                }
                            }
                            // Each member becomes one SmbDevice built from its ip, its name and
                            // its type converted by StringUtil.toInteger, with empty strings as
                            // the second and third arguments.
                            for (ResourceMember member : resourceMemberList) {
                                SmbDevice device = new SmbDevice(member.getIp(), "", "", member.getName(),
                                        StringUtil.toInteger(member.getType()));
                                String memo = member.getMemo();
                                // org.json getString turns a JSON null into the text "null", so
                                // that string is treated like a missing memo, and in either case
                                // sn is used instead. Example: memo "" and sn "X1" give member
                                // "X1".
                                if (TextUtils.isEmpty(memo) || "null".equals(memo)) {
                                    memo = member.getSn();
                                }
                                device.setMember(memo);
                                device.setPort(member.getPort());
                                smbDeviceList.add(device);
                            }
                        }
                        return smbDeviceList;
                    }
                })
                .compose(SubscribeUtils.<List<SmbDevice>>switchMain())
                .subscribe(new Consumer<List<SmbDevice>>() {
                    @Override
                    public void accept(List<SmbDevice> devices) {
                        // Delivered only if a view is still attached, and delivered even when the
                        // list is empty.
                        if (getView() != null) {
                            getView().getContract().handleResourceResponse(devices);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        LogUtils.e(TAG, "handleResourceResult: " + throwable.getLocalizedMessage());
                    }
                });
        getSubscriptions().add(disposable);
    }

    /**
     * 添加局域网资源列表
     */
    private void addResourceMember(JSONObject jsonObject,
                                   List<ResourceMember> resourceMemberList) throws JSONException {
        // Every key except networkid and memo is required. One missing key throws JSONException,
        // which aborts the whole parse in handleResourceResult, not just this entry. The two
        // optional keys become null when absent, and all values are kept as strings, including
        // port and type.
        String resourceId = jsonObject.getString("resourceid");
        String userId = jsonObject.getString("userid");
        String networkId = jsonObject.has("networkid")
                ? jsonObject.getString("networkid") : null;
        String clientId = jsonObject.getString("clientid");
        String deviceType = jsonObject.getString("devicetype");
        String sn = jsonObject.getString("sn");
        String name = jsonObject.getString("name");
        String type = jsonObject.getString("type");
        String ip = jsonObject.getString("ip");
        String port = jsonObject.getString("port");
        String createTime = jsonObject.getString("createtime");
        String memo = jsonObject.has("memo")
                ? jsonObject.getString("memo") : null;
        ResourceMember member = new ResourceMember(resourceId, userId, networkId,
                clientId, deviceType, sn, name, type, ip, port, createTime, memo);
        resourceMemberList.add(member);

    }

    @Override
    public LanModel createModel() {
        // Binds the model to this presenter so LanModel can call back into getContract() and
        // getSubscriptions().
        return new LanModel(this);
    }
}
