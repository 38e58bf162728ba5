/*
 * Loads the selectable usage scenes from the activity-images endpoint, parses the JSON array into
 * sorted SceneBean objects, and submits the user's chosen scenes. While parsing, it preloads each
 * scene's normal and selected images with Glide so the grid can show them without waiting. Both
 * requests return Observables passed through RxUtils.observableTransformer().
 */
package dandelion.com.oray.dandelion.ui.fragment.scene;

import android.app.Application;

import com.bumptech.glide.Glide;
import com.brivatia.basevpn.mvvm.model.BaseModel;

import dandelion.com.oray.dandelion.bean.SceneBean;

import io.reactivex.Observable;

import app.util.RxUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.common.AppInitializer;

import org.json.JSONArray;
import org.json.JSONObject;

import app.common2.ApiRequestUtils;

public class ChooseSceneModel extends BaseModel {
    public ChooseSceneModel(Application application) {
        super(application);
    }

    public Observable<List<SceneBean>> loadScenes() {
        // Parsing runs inside map, so a malformed body arrives as an error on the same stream that
        // the view model subscribes to.
        return ApiRequestUtils.getActivityImages().map(json -> parseScenes(json))
                .compose(RxUtils.observableTransformer());
    }

    public static List<SceneBean> parseScenes(String json) throws Exception {
        JSONArray jsonArray;
        // The array is built before the length check below. A null or empty body therefore fails
        // here, and the check never sees it.
        jsonArray = new JSONArray(json);
        List<SceneBean> sceneList = new ArrayList<>();

        if (json != null && json.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // optJSONObject gives null for an element that is not an object, and that null
                // goes straight to the SceneBean constructor.
                JSONObject obj = jsonArray.optJSONObject(i);
                SceneBean scene = new SceneBean(obj);
                sceneList.add(scene);
                //预下载
                Glide.with(AppInitializer.getContext())
                        .load(scene.getUrl_selected()).preload();
                Glide.with(AppInitializer.getContext())
                        .load(scene.getUrl()).preload();
            }
            //排序
            Collections.sort(sceneList);
        }
        // The list comes back in SceneBean's natural order, which requires SceneBean to be
        // Comparable.
        return sceneList;
    }

    /**
     * Sends the joined selected names, the trimmed free text and the user id exactly as
     * ChooseSceneUI collected them.
     */
    public Observable<String> submitScene(String commitScene, String inputScene, String userId) {
        return ApiRequestUtils.submitUsecaseScene(commitScene, inputScene, userId)
                .compose(RxUtils.observableTransformer());
    }
}
