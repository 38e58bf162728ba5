/*
 * Builds a read-only, sectioned list of DNS settings from multi-type items. Type 0 is the DNS
 * server section header and type 2 the domain section header. Type 1 is a server row showing a
 * name and a value, and type 3 is a domain row. Both row types pick a background from the item's
 * first and last flags and show a divider below first and middle rows.
 */
package dandelion.com.oray.dandelion.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.DNSMultiEnpty;

import java.util.List;

public class EntDnsServerAdapter extends BaseMultiItemQuickAdapter<DNSMultiEnpty, BaseViewHolder> {
    public EntDnsServerAdapter(List<DNSMultiEnpty> data) {
        super(data);
        // Types 1 and 3 share one content layout and differ only in whether tv_value is shown.
        addItemType(0, R.layout.resource_module_item_for_dns_title_or_domain_title);
        addItemType(1, R.layout.resource_module_item_for_dns_content);
        addItemType(2, R.layout.resource_module_item_for_domain_title);
        addItemType(3, R.layout.resource_module_item_for_dns_content);
    }

    @Override
    public void convert(BaseViewHolder helper, DNSMultiEnpty item) {
        switch (item.getItemType()) {
            case 0:
                helper.setText(R.id.tv_title, R.string.resource_module_dns_settings_server);
                // The tips icon click goes to the adapter's item-child-click listener, which the
                // host must set to react to it.
                helper.addOnClickListener(R.id.img_tips);
                break;
            case 2:
                helper.setText(R.id.tv_title_domain, R.string.resource_module_dns_settings_domain_title);
                helper.addOnClickListener(R.id.img_tips_domain);
                break;
            case 1:
                helper.setVisible(R.id.tv_value, true);
                helper.setText(R.id.tv_name, item.getTitle());
                helper.setText(R.id.tv_value, item.getValue());
                // The divider starts hidden and is turned on only for first and middle rows, so
                // the last row and a single row end without a line.
                helper.setVisible(R.id.view_down_line,false);
                // A row with both flags set gets the only-one background; otherwise first, last or
                // middle applies. For three rows flagged first, neither and last, the backgrounds
                // are first, middle and last.
                if (item.isLast() && item.isFirst()) {
                    helper.setBackgroundRes(R.id.dns_container, R.drawable.resource_module_shape_for_dns_only_one_bg);
                } else if (item.isFirst()) {
                    helper.setBackgroundRes(R.id.dns_container, R.drawable.resource_module_shape_for_dns_first_bg);
                    helper.setVisible(R.id.view_down_line,true);
                } else if (item.isLast()) {
                    helper.setBackgroundRes(R.id.dns_container, R.drawable.resource_module_shape_for_dns_last_bg);
                } else {
                    helper.setBackgroundRes(R.id.dns_container, R.drawable.resource_module_shape_for_dns_middle_bg);
                    helper.setVisible(R.id.view_down_line,true);
                }
                break;
            case 3:
                // domain rows show only the name, without a value
                helper.setVisible(R.id.tv_value, false);
                helper.setText(R.id.tv_name, item.getTitle());
                helper.setVisible(R.id.view_down_line,false);
                // Same background and divider rules as server rows: both flags set gives the
                // only-one shape, and the divider appears under first and middle rows.
                if (item.isLast() && item.isFirst()) {
                    helper.setBackgroundRes(R.id.dns_container, R.drawable.resource_module_shape_for_dns_only_one_bg);
                } else if (item.isFirst()) {
                    helper.setBackgroundRes(R.id.dns_container, R.drawable.resource_module_shape_for_dns_first_bg);
                    helper.setVisible(R.id.view_down_line,true);
                } else if (item.isLast()) {
                    helper.setBackgroundRes(R.id.dns_container, R.drawable.resource_module_shape_for_dns_last_bg);
                } else {
                    helper.setBackgroundRes(R.id.dns_container, R.drawable.resource_module_shape_for_dns_middle_bg);
                    helper.setVisible(R.id.view_down_line,true);
                }
                break;
            // Any other item type binds nothing.
            default:
                break;
        }
    }
}
