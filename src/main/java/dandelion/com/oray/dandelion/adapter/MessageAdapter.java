/*
 * Binds Message items to rows with title, date and content. The layout comes from the caller, so
 * it must contain the tv_title, tv_time, tv_content and img_message_type views. msgType 2 gets the
 * check icon and any other type gets the system icon.
 */
package dandelion.com.oray.dandelion.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.Message;

import java.util.List;

/**
 * <p>
 * 功能描述：消息适配器
 */

public class MessageAdapter extends BaseQuickAdapter<Message, BaseViewHolder> {

    public MessageAdapter(int layoutResId, @Nullable List<Message> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, Message item) {
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_time, item.getDate());
        helper.setText(R.id.tv_content, item.getContent());
        if (item.getMsgType() == 2) {
            helper.setImageResource(R.id.img_message_type, R.drawable.mine_module_info_page_check_msg_icon);
        } else {
            helper.setImageResource(R.id.img_message_type, R.drawable.mine_module_info_page_system_icon);
        }
    }
}
