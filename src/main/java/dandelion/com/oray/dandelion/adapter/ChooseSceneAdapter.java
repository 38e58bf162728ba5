/*
 * Shows selectable scenes as image tiles and turns taps into selection changes plus event-bus
 * messages. toggleSelected flips one item and redraws it. If the flipped item is the last one, it
 * posts a show or dismiss event for the self-input layout. It posts enable or disable commit
 * events only when the selection goes from none to some, or back. getSelectedNames and
 * hasSelfInputSelected later read the same selection flags.
 */
package dandelion.com.oray.dandelion.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.SceneBean;

import eventbus.EventBusHelper;

import java.util.List;

public class ChooseSceneAdapter extends BaseQuickAdapter<SceneBean, BaseViewHolder> {

    public ChooseSceneAdapter(@Nullable List<SceneBean> data) {
        super(R.layout.item_for_choose_scene_layout, data);
    }

    @Override
    public void convert(BaseViewHolder helper, SceneBean item) {
        helper.setText(R.id.tv_scene_name,item.getName());
        ImageView imageView = helper.getView(R.id.img_scene_pic);
        // Each item carries two image URLs, one for the selected state. Glide loads whichever
        // matches isSelected, so every toggle reloads the picture.
        String imageUrl = item.isSelected() ? item.getUrl_selected() : item.getUrl();
        Glide.with(mContext).load(imageUrl).into(imageView);
        helper.getView(R.id.img_selected_choose).setSelected(item.isSelected());
        helper.getView(R.id.scene_container).setSelected(item.isSelected());
    }

    public void toggleSelected(int position) {
        // oldCommit records whether anything was selected before the flip. Compared with newCommit
        // below, it limits the commit events to real transitions.
        boolean oldCommit = false;
        for (SceneBean sceneBean: getData()) {
            if (sceneBean.isSelected()) {
                oldCommit = true;
                break;
            }
        }
        getData().get(position).setSelected(!getData().get(position).isSelected());
        notifyItemChanged(position);
        // Only the last position drives the self-input layout events: it is shown when that item
        // becomes selected and dismissed when it is cleared.
        if (position == getData().size() - 1) {
            if (getData().get(getData().size()-1).isSelected()) {
                EventBusHelper.getInstance().post("CHOOSE_SCENE_SHOW_INPUT_SELF_LAYOUT");
            }else {
                EventBusHelper.getInstance().post("CHOOSE_SCENE_DISMISS_INPUT_SELF_LAYOUT");
            }
        }
        boolean newCommit = false;
        for (SceneBean sceneBean: getData()) {
            if (sceneBean.isSelected()) {
                newCommit = true;
                break;
            }
        }
        // Events fire only when the overall state changes. Going from one selected item to two
        // posts nothing, while going from one to zero posts the disable event.
        if (oldCommit && !newCommit) {
            EventBusHelper.getInstance().post("CHOOSE_SCENE_UNENABLE_COMMIT");
        } else if (newCommit && !oldCommit) {
            EventBusHelper.getInstance().post("CHOOSE_SCENE_ENABLE_COMMIT");
        }
    }

    public String getSelectedNames() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < getData().size(); i++) {
            SceneBean sceneBean = getData().get(i);
            if (sceneBean.isSelected()) {
                sb.append(sceneBean.getName());
                // The separator follows each selected name unless that name sits at the final
                // index. So a trailing separator appears whenever the last list item is
                // unselected: selecting items 0 and 2 of 4 gives name0, sep, name2, sep.
                if (i != getData().size() - 1) {
                    sb.append(mContext.getResources().getString(R.string.choose_scene_input_content_split));
                }
            }
        }
        String content = sb.toString();
        // A trailing separator is cut by removing exactly one character from the end.
        if (content.endsWith(mContext.getResources().getString(R.string.choose_scene_input_content_split))) {
            content = content.substring(0,content.length()-1);
        }
        return content;
    }

    public boolean hasSelfInputSelected() {
        boolean res = false;
        for (int i = 0; i < getData().size(); i++) {
            SceneBean sceneBean = getData().get(i);
            // Looks for the item with this fixed key, and returns true only when that item exists
            // and is selected.
            if ("996de98b-440e-7ee1-6452-30e85e612254".equals(sceneBean.getKey()) && sceneBean.isSelected()) {
                res = true;
                break;
            }
        }
        return res;
    }
}
