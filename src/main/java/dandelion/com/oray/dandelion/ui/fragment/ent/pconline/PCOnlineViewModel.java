/*
 * Runs the PC exit request for PCOnlineUI: checkOnline shows a loading state, subscribes to
 * PCOnlineModel.queryOnlineState and reports back through offlineEvent or a toast. The offline
 * event is set to true both on success and on an API error with code 204.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent.pconline;

import android.app.Application;

import androidx.annotation.NonNull;

import com.brivatia.basevpn.event.SingleLiveEvent;
import com.brivatia.basevpn.mvvm.viewmodel.BaseViewModel;
import com.brivatia.common.utils.NetWorkUtil;
import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.R;

import io.reactivex.disposables.Disposable;

public class PCOnlineViewModel extends BaseViewModel<PCOnlineModel> {

    /**
     * Created lazily by getOfflineEvent; read it through that getter, since this field may still
     * be null.
     */
    public SingleLiveEvent<Boolean> offlineEvent;

    public PCOnlineViewModel(@NonNull Application application, PCOnlineModel model) {
        super(application, model);
    }

    public SingleLiveEvent<Boolean> getOfflineEvent() {
        return offlineEvent = createLiveData(offlineEvent);
    }

    public void checkOnline() {
        // With no active network it returns without showing loading or sending a request, so the
        // button tap has no visible effect.
        if (!NetWorkUtil.hasActiveNet(getApplication()))
            return;
        postShowInitLoadViewEvent(true);
        Disposable disposable = mModel.queryOnlineState()
                .subscribe(this::onCheckSuccess, this::onCheckError);
        accept(disposable);
    }

    private void onCheckSuccess(String reponse) throws Exception {
        postShowInitLoadViewEvent(false);
        getOfflineEvent().setValue(true);
    }

    private void onCheckError(Throwable throwable) throws Exception {
        postShowInitLoadViewEvent(false);
        // Loading is hidden first on every error; non-API errors and other codes give no further
        // feedback.
        if (throwable instanceof ApiException) {
            int code = ((ApiException) throwable).getCode();
            if (code == 204) {
                getOfflineEvent().setValue(true);
            } else if (code == 400058) {
                postShowToastEvent(getApplication().getString(R.string.resource_module_pc_online_page_without_no_pc));
            }
        }
    }
}
