package dandelion.com.oray.dandelion.ui.fragment.personal;

import android.app.Application;

import androidx.annotation.NonNull;

import com.brivatia.basevpn.mvvm.model.BaseModel;

import lib.common.base.utils.ThreadUtils;

import app.vpn.client.core.utils.ApiClient;

import io.reactivex.Observable;

public class PersonalModel extends BaseModel {
    public PersonalModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Both requests deliver on the main thread, so subscribers can set LiveData values and touch
     * views directly.
     */
    public Observable<String> getAdvertise(){
       return ApiClient.requestAdvertise().observeOn(ThreadUtils.mainThread());
    }

    public Observable<String> getMessageList(){
        return  ApiClient.requestMessages(false).observeOn(ThreadUtils.mainThread());
    }
}
