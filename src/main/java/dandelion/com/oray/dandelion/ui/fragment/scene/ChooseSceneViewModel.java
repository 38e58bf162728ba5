/*
 * Loads the scene list as soon as it is constructed, showing the base class's loading view until
 * the request ends, and submits the user's choice on demand. Results reach the fragment as
 * one-shot events: the list through scenes, and a finished submit through commitSuccess.
 * commitSuccess is only ever set to true; every failure becomes a toast instead.
 */
package dandelion.com.oray.dandelion.ui.fragment.scene;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.brivatia.basevpn.event.SingleLiveEvent;
import com.brivatia.basevpn.mvvm.viewmodel.BaseViewModel;
import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.SceneBean;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class ChooseSceneViewModel extends BaseViewModel<ChooseSceneModel> {
    public SingleLiveEvent<List<SceneBean>> scenes;
    public SingleLiveEvent<Boolean> commitSuccess;

    public ChooseSceneViewModel(@NonNull Application application, ChooseSceneModel model) {
        super(application, model);
        // Loading starts in the constructor, so the request runs once per view model, not once per
        // view.
        postShowInitLoadViewEvent(true);
        Disposable d = mModel.loadScenes()
                .subscribe(this::onScenesLoaded,
                        throwable -> onLoadError(application, throwable));
        accept(d);
    }

    private void onScenesLoaded(List<SceneBean> sceneList) throws Exception {
        postShowInitLoadViewEvent(false);
        getScenes().setValue(sceneList);
    }

    private void onLoadError(Application application, Throwable throwable) throws Exception {
        postShowInitLoadViewEvent(false);
        // The error's detail is dropped, and the user sees one generic server error.
        postShowToastEvent(application.getString(R.string.connect_server_error));
    }

    public void commitScene(String commitScene, String inputScene, String userId) {
        Disposable d = mModel.submitScene(commitScene, inputScene, userId)
                .subscribe(this::onCommitSuccess, this::onCommitError);
        accept(d);
    }

    private void onCommitSuccess(String result) throws Exception {
        // The response body is ignored; any emitted value counts as a successful commit.
        getCommitSuccess().setValue(true);
    }

    private void onCommitError(Throwable throwable) throws Exception {
        postShowInitLoadViewEvent(false);
        // An ApiException carries the server's code. Its message is shown as it is, or the generic
        // error when the message is empty.
        if (throwable instanceof ApiException) {
            int code = ((ApiException) throwable).getCode();
            // 204 (no content) counts as a successful commit
            if (code == 204) {
                getCommitSuccess().setValue(true);
            } else {
                String msg = throwable.getMessage();
                postShowToastEvent(TextUtils.isEmpty(msg) ? getApplication().getString(R.string.connect_server_error) : msg);
            }
        } else {
            // Any other failure, such as a parse or connection error, gets the generic message.
            postShowToastEvent(getApplication().getString(R.string.connect_server_error));
        }
    }


    /**
     * Created lazily on first access and cached, so the fragment's observer and later setValue
     * calls share one instance.
     */
    public SingleLiveEvent<List<SceneBean>> getScenes() {
        return scenes = createLiveData(scenes);
    }

    public SingleLiveEvent<Boolean> getCommitSuccess() {
        return commitSuccess = createLiveData(commitSuccess);
    }
}
