package dandelion.com.oray.dandelion.ui.fragment.personal;

import android.app.Application;

import androidx.annotation.NonNull;

import com.brivatia.basevpn.mvvm.model.BaseModel;

import io.reactivex.android.schedulers.AndroidSchedulers;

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
       return ApiClient.requestAdvertise().observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<String> getMessageList(){
        return  ApiClient.requestMessages(false).observeOn(AndroidSchedulers.mainThread());
    }
}
