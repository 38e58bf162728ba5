/*
 * Binds network resource entries to rows with the name, a width cap of maxEms, a trailing action
 * icon and a scheme icon. tcp and udp rows get the copy icon and other schemes get the more icon.
 * getSchemeIcon lowercases the scheme and maps it to a drawable; unknown schemes get the http
 * icon.
 */
package dandelion.com.oray.dandelion.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.NetResourceBean;

import java.util.List;

public class NetResourceAdapter extends BaseQuickAdapter<NetResourceBean, BaseViewHolder> {
    /**
     * Public and not final; a new value affects only rows bound after the change, unless the list
     * is redrawn.
     */
    public int maxEms;

    public NetResourceAdapter(@Nullable List<NetResourceBean> data, int maxEms) {
        super(R.layout.resource_module_item_for_resource_page_resource_item, data);
        this.maxEms = maxEms;
    }

    @Override
    public void convert(BaseViewHolder helper, NetResourceBean item) {
        TextView textView = helper.getView(R.id.tv_tudu);
        textView.setMaxEms(maxEms);
        textView.setText(item.getName());
        // This check is case-sensitive while getSchemeIcon lowercases: "TCP" gets the more icon
        // here but the tcp scheme icon below.
        if (!TextUtils.isEmpty(item.getScheme()) && (item.getScheme().equals("tcp") || item.getScheme().equals("udp"))) {
            helper.setImageResource(R.id.img_more, R.drawable.resource_module_home_page_netresource_copy);
        } else {
            helper.setImageResource(R.id.img_more, R.drawable.resource_module_home_page_net_resource_more_icon);
        }
        helper.setImageResource(R.id.img_tudu, getSchemeIcon(item.getScheme()));
    }

    /**
     * 获取主图标
     *
     * @param scheme 资源类型
     */
    public final int getSchemeIcon(String scheme) {
        // The scheme must not be null, because toLowerCase is called on it; an empty scheme falls
        // to the default branch.
        String schemeLowerCase = scheme.toLowerCase();
        int nDrawableId;
        switch (schemeLowerCase) {
            case "http":
                nDrawableId = R.drawable.resource_module_home_page_tudu_icon;
                break;
            case "https":
                nDrawableId = R.drawable.resource_module_home_page_baidu_icon;
                break;
            case "smb":
                nDrawableId = R.drawable.resource_module_home_page_financial_icon;
                break;
            case "ftp":
                nDrawableId = R.drawable.resource_module_home_page_no_trust_icon;
                break;
            case "tcp":
                nDrawableId = R.drawable.resource_module_home_page_tcp_icon;
                break;
            case "udp":
                nDrawableId = R.drawable.resource_module_home_page_udp_icon;
                break;
            // Unlisted schemes, for example "rdp", get the same icon as http.
            default:
                nDrawableId = R.drawable.resource_module_home_page_tudu_icon;
        }
        return nDrawableId;
    }
}
