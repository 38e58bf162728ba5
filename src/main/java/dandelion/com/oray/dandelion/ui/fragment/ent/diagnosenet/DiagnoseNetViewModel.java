/*
 * Runs a staged network diagnosis and publishes each stage's outcome through its SingleLiveEvent
 * fields. startDiagnose resets the four Boolean events and sets checkNum, to 1 when the device is
 * offline or otherwise from the model's stored result. checkApiStatus tests the server and, when
 * checkNum is above 1, continues to checkVpnInfo. The server address from that step goes through a
 * TCP check in resolveDns, and the p2pAddress, kept in a field, then goes through an HTTP check
 * from finishDiagnose. Only when checkNum equals 4 does the chain end in checkVpnConflict, which
 * scans VPN members for a LAN overlap.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent.diagnosenet;

import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.brivatia.basevpn.event.SingleLiveEvent;
import com.brivatia.basevpn.mvvm.viewmodel.BaseViewModel;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.NetWorkUtil;
import com.brivatia.vpnmanager.VPNManager;
import com.brivatia.vpnmanager.bean.VpnMember;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import app.util.JsonUtils;
import app.util.RxUtils;

import app.common2.NetworkUtils;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class DiagnoseNetViewModel extends BaseViewModel<DiagnoseNetModel> {
    public static final String TAG = "DiagnoseNetViewModel";
    /**
     * Each stage's outcome. All are reset to null by startDiagnose, and a field stays null until
     * its getter is first called, so read them through the getters.
     */
    public SingleLiveEvent<Boolean> apiCheckStatus, diagnoseStatus, diagnoseResult, ipCheckStatus;
    /**
     * Peer-to-peer address from the last VPN info response. finishDiagnose probes it only when it
     * is non-empty, and it is cleared when that request fails.
     */
    public String p2pAddress;
    /**
     * Depth of the run: 1 stops after the API check, values above 1 add the VPN info, TCP and p2p
     * stages, and 4 also adds the IP conflict check.
     */
    public SingleLiveEvent<Integer> checkNum;
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that builds the
     * view model.
     */
    public Handler handler = new Handler();

    public DiagnoseNetViewModel(@NonNull Application application, DiagnoseNetModel mModel) {
        super(application, mModel);
    }

    /**
     * 获取服务器状态
     */
    public void checkApiStatus() {
        // When offline, the false result is delivered after a one-second delay instead of querying
        // the model.
        if (!NetWorkUtil.hasActiveNet(getApplication())) {
            handler.postDelayed(this::onNetworkUnavailable, 1000);
            return;
        }
        accept(mModel.checkNetworkStatus()
                .subscribe(this::onApiCheckSuccess, this::onApiCheckError));
    }

    private void onNetworkUnavailable() {
        getApiCheckStatus().setValue(false);
    }

    private void onApiCheckSuccess(Boolean b) throws Exception {
        getApiCheckStatus().setValue(b);
        // Later stages follow only a true result with checkNum above 1; with checkNum 1 the run
        // ends here.
        if (b && getCheckNum().getValue() > 1) {
            checkVpnInfo();
        }
    }

    private void onApiCheckError(Throwable throwable) throws Exception {
        LogUtils.i(TAG, "api check status error " + throwable.getMessage());
        getApiCheckStatus().setValue(false);
        // A failed request counts as a false status. Unlike the success path, the run still
        // continues to the VPN info stage whenever checkNum is above 1.
        if (getCheckNum().getValue() > 1) {
            checkVpnInfo();
        }
    }

    /**
     * 测试网络
     */
    public void checkVpnInfo() {
        // Offline, only the TCP stage's status is set to false; the p2p, result and conflict
        // stages do not run.
        if (!NetWorkUtil.hasActiveNet(getApplication())) {
            getDiagnoseStatus().setValue(false);
            return;
        }
        accept(mModel.getNetworkInfo().subscribe(this::onVpnInfoReceived, this::onVpnInfoError));
    }

    private void onVpnInfoReceived(String request) throws Exception {
        JSONObject object = new JSONObject(request);
        // The server address feeds the TCP check, while the p2p address is kept for
        // finishDiagnose, which runs after that check completes.
        String server = JsonUtils.getString(object, "server");
        p2pAddress = JsonUtils.getString(object, "p2p_address");
        resolveDns(server);
    }

    private void onVpnInfoError(Throwable throwable) throws Exception {
        LogUtils.i(TAG, "getVpnInfo error " + throwable.getMessage());
        // On failure the TCP stage still runs, with an empty server string, and the stored p2p
        // address is cleared.
        resolveDns("");
        p2pAddress = "";
    }

    public final void resolveDns(String server) {
        // Parses the server string with NetworkUtils.parseUrl and checks it over TCP. The Boolean
        // result goes to finishDiagnose, and any error goes to onDiagnoseFailed, which also calls
        // finishDiagnose with false, so the p2p stage is reached either way.
        accept(Flowable.just(server)
                .map(NetworkUtils::parseUrl)
                .flatMap(NetworkUtils::checkTcp)
                .compose(RxUtils.flowableTransformer())
                .subscribe(z -> finishDiagnose((boolean) z), this::onDiagnoseFailed));
    }

    /**
     * With no p2p address the result is set to false at once. In both branches the conflict check
     * follows only when checkNum is 4.
     */
    public final void finishDiagnose(boolean b) {
        getDiagnoseStatus().setValue(b);
        if (!TextUtils.isEmpty(p2pAddress)) {
            diagnoseP2p(p2pAddress);
        } else {
            getDiagnoseResult().setValue(false);
            if (getCheckNum().getValue() == 4) {
                checkVpnConflict();
            }
        }
    }

    public final void diagnoseP2p(String p2pServer) {
        // Same parse step as resolveDns, but the p2p address is probed over HTTP. Only success or
        // failure matters, because onDiagnoseSuccess ignores the emitted value.
        accept(Flowable.just(p2pServer)
                .map(NetworkUtils::parseUrl)
                .flatMap(NetworkUtils::checkHttp)
                .compose(RxUtils.flowableTransformer())
                .subscribe(this::onDiagnoseSuccess, this::onDiagnoseError));
    }

    private void onDiagnoseFailed(Throwable throwable) throws Exception {
        LogUtils.i(TAG, "诊断失败" + throwable.toString());
        finishDiagnose(false);
        // An ApiException with code 1 is logged as a DNS resolution failure and any other code as
        // a general failure; other throwables are logged only by the line above.
        if (throwable instanceof ApiException) {
            ApiException apiE = (ApiException) throwable;
            if (apiE.getCode() == 1) {
                LogUtils.i(TAG, "DNS解析失败");
            } else {
                LogUtils.i(TAG, "诊断失败");
            }
        }
    }

    private void onDiagnoseSuccess(Boolean b) throws Exception {
        getDiagnoseResult().setValue(true);
        if (getCheckNum().getValue() == 4) {
            checkVpnConflict();
        }
        LogUtils.i(TAG, "诊断成功");
    }

    private void onDiagnoseError(Throwable throwable) throws Exception {
        // A failed HTTP probe is reported as false but does not stop the run: the conflict check
        // still follows when checkNum is 4.
        getDiagnoseResult().setValue(false);
        if (getCheckNum().getValue() == 4) {
            checkVpnConflict();
        }
        LogUtils.i(TAG, "诊断失败" + throwable.toString());
        if (throwable instanceof ApiException) {
            ApiException apiE = (ApiException) throwable;
            if (apiE.getCode() == 1) {
                LogUtils.i(TAG, "DNS解析失败");
            } else {
                LogUtils.i(TAG, "诊断失败");
            }
        }
    }

    /**
     * 判断本端IP是否存在冲突
     */
    public void checkVpnConflict() {
        // Scans every VPN member and maps to false at the first one whose LAN IP and mask
        // NetworkUtils.isSameNetwork matches, and to true otherwise, including for an empty member
        // list.
        accept(Observable.just(true)
                .map(b -> {
                    for (VpnMember vpnMember : VPNManager.getInstance().getVpnMemberList()) {
                        if (LogUtils.isDebugType) {
                            LogUtils.i(TAG, "==============================");
                        }
                        if (NetworkUtils.isSameNetwork(vpnMember.getLanIP(), vpnMember.getLanMask())) {
                            LogUtils.e(TAG, "存在冲突的vpnmember = " + vpnMember.toString());
                            return false;
                        }
                    }
                    return true;
                })
                .compose(RxUtils.observableTransformer())
                .delay(1, TimeUnit.SECONDS)
                .subscribe(this::onIpCheckSuccess, this::onIpCheckError));
    }

    private void onIpCheckSuccess(Boolean b) throws Exception {
        // postValue is used rather than setValue because delay without a scheduler argument emits
        // on RxJava's computation scheduler, off the main thread.
        getIpCheckStatus().postValue(b);
    }

    private void onIpCheckError(Throwable throwable) throws Exception {
        LogUtils.i(TAG, "ip check status error " + throwable.getMessage());
        // Any error during the scan is reported as a conflict (false).
        getIpCheckStatus().postValue(false);
    }

    private void setCheckNum(Integer num) throws Exception {
        getCheckNum().setValue(num);
    }

    private void onCheckNumError(Throwable throwable) throws Exception {
        LogUtils.i(TAG, "calculate check num error " + throwable.getMessage());
        // If the stored result cannot be read, the run falls back to 1, the API check only.
        getCheckNum().setValue(1);
    }

    public void startDiagnose() {
        // Results from a previous run are cleared to null before the new run starts.
        getApiCheckStatus().setValue(null);
        getDiagnoseStatus().setValue(null);
        getDiagnoseResult().setValue(null);
        getIpCheckStatus().setValue(null);

        //1.判断网络可用性
        if (!NetWorkUtil.hasActiveNet(getApplication())) {
            getCheckNum().setValue(1);
            return;
        }

        //2.获取当前检测项
        accept(mModel.getDiagnoseResult()
                .subscribe(this::setCheckNum, this::onCheckNumError));
    }

    /**
     * Standalone form of the scan in checkVpnConflict: it returns false at the first VPN member on
     * the same network per NetworkUtils.isSameNetwork and true otherwise. The argument b is not
     * read.
     */
    public static Boolean hasNoIpConflict(Boolean b) throws Exception {
        for (VpnMember vpnMember : VPNManager.getInstance().getVpnMemberList()) {
            if (LogUtils.isDebugType) {
                LogUtils.i(TAG, "==============================");
            }
            if (NetworkUtils.isSameNetwork(vpnMember.getLanIP(), vpnMember.getLanMask())) {
                LogUtils.e(TAG, "存在冲突的vpnmember = " + vpnMember.toString());
                return false;
            }
        }
        return true;
    }



    public SingleLiveEvent<Boolean> getApiCheckStatus() {
        // The field is reassigned from createLiveData on each call, so it may be null until this
        // getter has run; the other getters follow the same pattern.
        apiCheckStatus = createLiveData(apiCheckStatus);
        return apiCheckStatus;
    }

    public SingleLiveEvent<Integer> getCheckNum() {
        checkNum = createLiveData(checkNum);
        return checkNum;
    }

    public SingleLiveEvent<Boolean> getDiagnoseStatus() {
        diagnoseStatus = createLiveData(diagnoseStatus);
        return diagnoseStatus;
    }

    public SingleLiveEvent<Boolean> getIpCheckStatus() {
        ipCheckStatus = createLiveData(ipCheckStatus);
        return ipCheckStatus;
    }

    public SingleLiveEvent<Boolean> getDiagnoseResult() {
        diagnoseResult = createLiveData(diagnoseResult);
        return diagnoseResult;
    }
}
