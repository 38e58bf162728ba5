/*
 * Abstract ViewDataBinding base holding six final view references that a subclass passes in once.
 * The constructor forwards the binding component, root and local field count to ViewDataBinding
 * before storing the views. The fields use names that differ from the layout ids, for example
 * sceneList holds rv_scene.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FragmentForChooseSceneBinding extends ViewDataBinding {

    @NonNull
    public final EditText inputScene;

    @NonNull
    public final FrameLayout backLayout;

    @NonNull
    public final RelativeLayout titleLayout;

    @NonNull
    public final RecyclerView sceneList;

    @NonNull
    public final TextView commitText;

    @NonNull
    public final TextView titleText;

    /**
     * The subclass call fixes this parameter order; swapping two views of the same type, such as
     * tv_commit and tv_title, would compile but bind the wrong views.
     */
    public FragmentForChooseSceneBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                            EditText et_input_scene,
                                            FrameLayout fl_back,
                                            RelativeLayout rl_title_layout,
                                            RecyclerView rv_scene,
                                            TextView tv_commit,
                                            TextView tv_title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.inputScene = et_input_scene;
        this.backLayout = fl_back;
        this.titleLayout = rl_title_layout;
        this.sceneList = rv_scene;
        this.commitText = tv_commit;
        this.titleText = tv_title;
    }

}
