/*
 * Runs a reconnect countdown for the VPN service as one shared instance. startReconnect emits once
 * per second on an Rx stream, counting from reconnectCountdown down to 0. Each value is posted on
 * VPN_SERVICE_STATUS_CHANGE while LoginUtils.notifyReconnectCountdown is set. When the count ends,
 * it starts again if there is still no active network, and otherwise posts the completion key. The
 * constructor registers a listener on the same channel that cancels the countdown when the service
 * reports a connection, and stopReconnect cancels it directly.
 */
package app.common2;

import android.text.TextUtils;

import com.brivatia.common.utils.NetWorkUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import event.EventBus;
import event.EventReceiver;

import app.util.RxUtils;

import app.common.AppInitializer;

import java.util.concurrent.TimeUnit;

public class VpnReconnectManager {

    public static class VpnReconnectHolder {
        public static VpnReconnectManager instance = new VpnReconnectManager();

        public static VpnReconnectManager getInstance() {
            return instance;
        }
    }

    public boolean reconnecting;
    public int reconnectCountdown = 30;
    public Disposable disposable;
    public EventReceiver statusListener;


    /**
     * 开始倒计时
     */
    public void startReconnect() {
        if (!reconnecting) {
            reconnecting = true;
        }
        // Disposing the previous subscription first keeps a restart from running two countdowns at
        // once.
        RxUtils.disposeAll(disposable);

        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(reconnectCountdown +1)
                .map(aLong -> computeRemainingSeconds(aLong))
                .compose(RxUtils.observableTransformer())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onNext(Long aLong) {
                            // The disposable is assigned in onSubscribe, so ticks reaching a
                            // stream that has already been stopped are dropped.
                            if (disposable==null||disposable.isDisposed()||!LoginUtils.notifyReconnectCountdown)return;
                            EventBus.post("VPN_SERVICE_STATUS_CHANGE", "VPN_RECONNECT_EVERY_SECOND_TIME_KEY",aLong);
                        }

                        @Override
                        public void onError(Throwable t) {

                        }

                        @Override
                        public void onComplete() {
                            reconnecting = false;
                            // While no network is active, this restarts the full countdown every
                            // time one finishes, with no limit on the number of rounds.
                            if (!NetWorkUtil.hasActiveNet(AppInitializer.getContext())){
                                startReconnect();
                            }else {
                                EventBus.post("VPN_SERVICE_STATUS_CHANGE", "VPN_RECONNECT_TIME_COMPLETE_KEY");
                            }
                        }
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposable = d;
                        }
                    });

    }


    /**
     * 取消倒计时
     */
    public void stopReconnect() {
        RxUtils.disposeAll(disposable);
    }


    public VpnReconnectManager() {
        statusListener = new EventReceiver() {
            @Override
            public void onReceiver(Object... objects) {
                if (objects!=null){
                    // Only the first argument is read, as a String key. Events on this channel
                    // with other keys, including the per-second ones this class posts, are
                    // ignored.
                    String key = (String) objects[0];
                    if (!TextUtils.isEmpty(key)&&key.equals("broadcast_vpnservice_onconnect")){
                        RxUtils.disposeAll(disposable);
                    }
                }
            }
        };

        EventBus.register("VPN_SERVICE_STATUS_CHANGE",statusListener);
    }


    private Long computeRemainingSeconds(Long aLong) throws Exception {
        return reconnectCountdown - aLong;
    }


    public static VpnReconnectManager getInstance() {
        return VpnReconnectManager.VpnReconnectHolder.getInstance();
    }
}
