/*
 * Turns two server requests into simple diagnostic results for the network-diagnosis screen.
 * checkNetworkStatus wraps a server-connect check into a Boolean, and getDiagnoseResult wraps the
 * network group list request into an integer code that depends on whether the VPN is running. The
 * error callbacks turn request failures into values rather than errors, so subscribers see a
 * result on both paths. getNetworkInfo passes the visitor info response through unchanged as JSON.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent.diagnosenet;

import android.app.Application;

import com.brivatia.basevpn.mvvm.model.BaseModel;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import app.util.RxUtils;

import app.common.VpnStatus;

import app.common2.ApiRequestUtils;

public class DiagnoseNetModel extends BaseModel {
    public DiagnoseNetModel(Application applicationContext) {
        super(applicationContext);
    }

    public Observable<Boolean> checkNetworkStatus() {
        return Observable.<Boolean>create(DiagnoseNetModel::checkNetwork).compose(RxUtils.observableTransformer());
    }

    public static void checkNetwork(ObservableEmitter emitter) throws Exception {
        ApiRequestUtils.checkServerConnect().subscribe(
                response -> onCheckSuccess(emitter, response),
                throwable -> handleNetworkCheckError(emitter, throwable),
                emitter::onComplete
        );
    }

    public static void onCheckSuccess(ObservableEmitter emitter, String response) throws Exception {
        // Any successful response counts as reachable; its body is ignored.
        emitter.onNext(true);
    }

    // HTTP 204 (no content) also counts as a reachable server
    public static void handleNetworkCheckError(ObservableEmitter emitter, Throwable throwable) throws Exception {
        if (throwable instanceof ApiException && ((ApiException) throwable).getCode() == 204) {
            emitter.onNext(true);
        } else {
            // Any other failure, such as a timeout, reports the server as unreachable.
            emitter.onNext(false);
        }
    }

    public Observable<String> getNetworkInfo() {
        return ApiRequestUtils.getVisitorInfo().compose(RxUtils.observableTransformer());
    }

    public Observable<Integer> getDiagnoseResult() {
        // The VPN state is read once when this method is called, not when the observable is
        // subscribed.
        boolean vpnWorking = VpnStatus.isVpnWorking(mApplication);
        return Observable.<Integer>create(emitter -> queryNetwork(vpnWorking, emitter)).compose(RxUtils.observableTransformer());
    }

    public static void queryNetwork(boolean isVpnWorking, ObservableEmitter emitter) throws Exception {
        ApiRequestUtils.getNetworkGroupList().subscribe(
                response -> onQuerySuccess(emitter, isVpnWorking, response),
                throwable -> handleNetworkQueryError(emitter, isVpnWorking, throwable),
                emitter::onComplete
        );
    }

    public static void onQuerySuccess(ObservableEmitter emitter, boolean isVpnWorking, String response) throws Exception {
        // The response body is not read: success gives 4 when the VPN is working and 3 otherwise.
        emitter.onNext(isVpnWorking ? 4 : 3);
    }

    public static void handleNetworkQueryError(ObservableEmitter emitter, boolean isVpnWorking, Throwable throwable) throws Exception {
        // Only error code 400034 maps to 1; any other failure gives the same 4 or 3 as success, so
        // a timeout with the VPN off emits 3.
        if (throwable instanceof ApiException && ((ApiException) throwable).getCode() == 400034) {
            emitter.onNext(1);
        } else {
            emitter.onNext(isVpnWorking ? 4 : 3);
        }
    }

}
