/*
 * Binds the resource page's mixed list, where each ResourceMultiEnpty row uses one of six item
 * types, each mapped to a layout in the constructor. convert picks a branch from the holder's view
 * type. Types 0 and 1 share a layout and differ in icons and color, 2 shows login time, address
 * and secret style, 3 holds a nested two-column grid of up to four NetResourceBean entries, 4 is a
 * block of seven clickable views and 5 shows text parsed from JSON. Clicks go through bindClick or
 * the grid's item listener and reach one OnResourceItemClickListener with the view, an item and a
 * position.
 */
package dandelion.com.oray.dandelion.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brivatia.common.utils.DisplayUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.NetResourceBean;
import dandelion.com.oray.dandelion.bean.ResourceMultiEnpty;
import dandelion.com.oray.dandelion.widget.TranslateItemDecoration;

import java.util.ArrayList;
import java.util.List;

import listener.OnResourceItemClickListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 资源列表的适配器
 */
public class ResourceAdapter extends BaseMultiItemQuickAdapter<ResourceMultiEnpty, BaseViewHolder> {

    public OnResourceItemClickListener resourceListener;
    /**
     * Holds the most recently created nested grid adapter; convert compares it with a grid's
     * current adapter to decide whether that grid can be refilled in place.
     */
    public NetResourceAdapter netAdapter;

    public ResourceAdapter(List<ResourceMultiEnpty> data) {
        super(data);
        addItemType(0, R.layout.resource_module_item_for_important_info);
        addItemType(1, R.layout.resource_module_item_for_important_info);
        addItemType(2, R.layout.resource_module_item_for_resource_page_login);
        addItemType(3, R.layout.resource_module_item_for_resource_page_resource);
        addItemType(4, R.layout.resource_module_item_for_resource_page_common_functions);
        addItemType(5, R.layout.resource_module_item_for_show_pc_online_layout);
    }
    @Override
    public void convert(BaseViewHolder helper, ResourceMultiEnpty item) {
        switch (helper.getItemViewType()) {
            case 0:
                helper.setImageResource(R.id.img_info,R.drawable.resource_module_item_important_info_icon);
                helper.setImageResource(R.id.img_more,R.drawable.resource_module_item_important_info_more_icon);
                // Type 0 uses the EA6731 color and its own icons, while type 1 below uses
                // text_color_33 and the normal icons.
                helper.setTextColor(R.id.tv_info,mContext.getResources().getColor(R.color.EA6731));
                helper.setText(R.id.tv_info, item.getMsgInfoTitle());
                break;
            case 1:
                helper.setImageResource(R.id.img_info,R.drawable.resource_module_item_normal_info_icon);
                helper.setImageResource(R.id.img_more,R.drawable.resource_module_item_normal_info_more_icon);
                helper.setTextColor(R.id.tv_info,mContext.getResources().getColor(R.color.text_color_33));
                helper.setText(R.id.tv_info, item.getMsgInfoTitle());
                break;
            case 2:
                helper.setText(R.id.tv_last_login_time,item.getLoginTime());
                TextView view = helper.getView(R.id.tv_address);
                // A null or empty address shows "--" in the lighter bg_line_CC color; a real
                // address uses text_color_33.
                if (TextUtils.isEmpty(item.getAddress())){
                    view.setText("--");
                    view.setTextColor(mContext.getResources().getColor(R.color.bg_line_CC));
                }else {
                    view.setText(item.getAddress());
                    view.setTextColor(mContext.getResources().getColor(R.color.text_color_33));
                }
                TextView v = helper.getView(R.id.tv_secret);
                // With no secret style, the standard style string resource is shown.
                if (TextUtils.isEmpty(item.getSecretStyle())) {
                    v.setText(R.string.resource_module_home_page_secret_style_standard);
                }else {
                    v.setText(item.getSecretStyle());
                }
                bindClick(helper.getView(R.id.login_bg),item);
                break;
            case 3:
                TextView tvMore = helper.getView(R.id.tv_net_more);
                RecyclerView rvNet = helper.getView(R.id.rv_resources);
                TextView tvEmpty = helper.getView(R.id.tv_empty);
                // Null or empty data takes the else branch, which shows the empty text and hides
                // the grid and the more link.
                if (item.getData() != null && item.getData().size() > 0) {
                    tvEmpty.setVisibility(View.GONE);
                    // The more link appears only when there are more entries than the four shown;
                    // six entries show four plus the link, while four entries show all four
                    // without it.
                    tvMore.setVisibility(item.getData().size() > 4 ? View.VISIBLE : View.GONE);
                    rvNet.setVisibility(View.VISIBLE);
                    //最多显示四个资源列表
                    List<NetResourceBean> data = new ArrayList<>();
                    if (item.getData().size() > 4) {
                        for (int i = 0; i < 4; i++) {
                            data.add(item.getData().get(i));
                        }
                    } else {
                        data.addAll(item.getData());
                    }
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) rvNet.getLayoutParams();
                    // With two columns, more than two entries need a second row, so three or four
                    // entries get 100dp and one or two get 44dp.
                    if(data.size() > 2) {
                        params.height = DisplayUtils.dp2px(100, mContext);
                    } else {
                        params.height = DisplayUtils.dp2px(44,mContext);
                    }
                    rvNet.setLayoutParams(params);
                    rvNet.requestLayout();
                    // The nested adapter is built on the first bind of each inner list and reused.
                    // Later binds replace its data in place, so the decoration and click listener
                    // are added only once and spacing never stacks. The field holds the latest one.
                    if (netAdapter != null && rvNet.getAdapter() == netAdapter) {
                        netAdapter.getData().clear();
                        netAdapter.getData().addAll(data);
                        netAdapter.notifyDataSetChanged();
                    } else {
                        // Vertical scrolling is turned off, so the grid never scrolls on its own
                        // inside the outer list.
                        GridLayoutManager manager = new GridLayoutManager(mContext,2){
                            @Override
                            public boolean canScrollVertically() {
                                return false;
                            }
                        };
                        manager.setOrientation(RecyclerView.VERTICAL);
                        rvNet.setLayoutManager(manager);
                        netAdapter = new NetResourceAdapter(data,4);
                        rvNet.setAdapter(netAdapter);
                        // This listener captures the holder that owns this grid, and
                        // onNetItemClick reads the container view through it.
                        netAdapter.setOnItemClickListener((adapter, view1, position) ->
                                onNetItemClick(helper,adapter, view1,position));
                        // Stops a second decoration from being added when a grid that already has
                        // one gets a new adapter, which would apply the 12 spacing again.
                        if (rvNet.getItemDecorationCount() == 0) {
                            rvNet.addItemDecoration(new TranslateItemDecoration(12,mContext));
                        }
                    }
                }else {
                    tvEmpty.setVisibility(View.VISIBLE);
                    tvMore.setVisibility(View.GONE);
                    rvNet.setVisibility(View.GONE);
                }
                // The more link is wired even while hidden, so it works once a later bind makes it
                // visible.
                bindClick(helper.getView(R.id.tv_net_more),item);
                break;
            case 4:
                // All seven views report the same row item, so the listener must tell them apart
                // by the view it receives.
                bindClick(helper.getView(R.id.samba_layout),item);
                bindClick(helper.getView(R.id.diagnose_layout),item);
                bindClick(helper.getView(R.id.dns_layout),item);
                bindClick(helper.getView(R.id.otp_layout),item);
                bindClick(helper.getView(R.id.wifi_layout),item);
                bindClick(helper.getView(R.id.device_history_layout),item);
                bindClick(helper.getView(R.id.network_list_layout),item);
                break;
            case 5:
                try {
                    // getMsgContent must be a JSON object string. optString gives an empty string
                    // when platform is absent, leaving only the description text. On a parse error
                    // the stack trace is printed, no text is set, and the click is still bound.
                    JSONObject jsonObject = new JSONObject(item.getMsgContent());
                    helper.setText(R.id.tv_pc_online,(jsonObject.optString("platform")+mContext.getString(R.string.resource_module_resource_pc_online_desc)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                bindClick(helper.getView(R.id.tv_pc_online),item);
                break;
        }

    }

    public final void bindClick(View view, ResourceMultiEnpty item) {
        // setOnClickListener replaces any earlier listener, so rebinding a recycled view does not
        // stack handlers.
        view.setOnClickListener(v -> dispatchClick(item, v));
    }

    /**
     * Reports the resource_container view from the captured holder, the entry at the end of this
     * adapter's data, and the inner grid position; the outer data must be non-empty here.
     */
    private void onNetItemClick(BaseViewHolder helper, BaseQuickAdapter adapter, View view, int position) {
        if (resourceListener != null){
            resourceListener.onItemClick(helper.getView(R.id.resource_container),getData().get(getData().size()-1),position);
        }
    }
    @SensorsDataInstrumented
    private void dispatchClick(ResourceMultiEnpty item, View v) {
        if (resourceListener !=null){
            resourceListener.onItemClick(v, item,-1);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setOnResourceItemClickListener(OnResourceItemClickListener listener){
        resourceListener = listener;
    }
}
