/*
 * Lists strings in item_for_samba_path rows, drawing the last one in N7C7D80 and every earlier one
 * in N1A1A1A. A tap on a row's text is registered as a child click, so it reaches the base
 * adapter's child click listener and not its item click listener.
 */
package dandelion.com.oray.dandelion.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import dandelion.com.oray.dandelion.R;

import java.util.List;

public class SambaPathAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public SambaPathAdapter(@Nullable List<String> data) {
        super(R.layout.item_for_samba_path,data);
    }

    @Override
    public void convert(BaseViewHolder helper, String item) {
        if (helper.getAdapterPosition() == (getData().size() - 1)) {
            helper.setTextColor(R.id.tv_path_name,mContext.getResources().getColor(R.color.N7C7D80));
        }else {
            helper.setTextColor(R.id.tv_path_name,mContext.getResources().getColor(R.color.N1A1A1A));
        }
        helper.setText(R.id.tv_path_name, item);
        helper.addOnClickListener(R.id.tv_path_name);
    }
}
