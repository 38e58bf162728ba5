/*
 * Shows SMB devices as a multi-type list of section titles and device rows, for locally added
 * devices and for devices found on the network. Both title types share one layout, and both device
 * types share another. convert dispatches on item type, and bindDevice fills device rows. Each
 * row's click is debounced and passed to the item click listener as a data position. Check state
 * lives on each local SmbDevice: setAllChecked changes it and redraws the list, and getDeviceItems
 * returns the local entries.
 */
package dandelion.com.oray.dandelion.adapter.smb;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.smbj.bean.SmbDevice;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.FileShareBean;

import java.util.ArrayList;
import java.util.List;

import app.common2.ViewClickUtils;

/**
 * desc   : 文件设备适配器
 */
public class SmbDeviceAdapter extends BaseMultiItemQuickAdapter<FileShareBean, BaseViewHolder> {

    public SmbDeviceAdapter(List<FileShareBean> data) {
        super(data);
        addItemType(FileShareBean.TYPE_LOCAL_ADD_TITLE, R.layout.resource_module_item_samba_for_share_title);
        addItemType(FileShareBean.TYPE_LOCAL_ADD_DATA, R.layout.resource_module_item_samb_device);
        addItemType(FileShareBean.TYPE_NET_FIND_TITLE, R.layout.resource_module_item_samba_for_share_title);
        addItemType(FileShareBean.TYPE_NET_FIND_DATA, R.layout.resource_module_item_samb_device);
    }

    @Override
    public void convert(BaseViewHolder helper, FileShareBean item) {
        switch (item.getItemType()) {
            // local title
            case FileShareBean.TYPE_LOCAL_ADD_TITLE:
                // setGone takes a visibility flag, so false hides view_title above the local
                // title. The network title shows it only when both local and network devices
                // exist.
                helper.setGone(R.id.view_title, false);
                helper.setText(R.id.tv_title, R.string.samba_page_local_data_title_desc);
                break;
            // network title
            case FileShareBean.TYPE_NET_FIND_TITLE:
                // This rescans mData every time the network title is bound.
                helper.setGone(R.id.view_title, hasLocalAndNetDevices());
                helper.setText(R.id.tv_title, R.string.samba_page_net_find_title_desc);
                break;
            // local device
            case FileShareBean.TYPE_LOCAL_ADD_DATA:
                bindDevice(helper, item, true);
                break;
            // network device
            case FileShareBean.TYPE_NET_FIND_DATA:
                bindDevice(helper, item, false);
                break;
        }
        // A fresh debounced listener replaces the previous one on each bind, so a recycled holder
        // reports its current row.
        ViewClickUtils.setDebouncedClickListener(v -> onItemClick(helper,v),helper.itemView);
    }

    private void onItemClick(BaseViewHolder helper,View view) {
        if (getOnItemClickListener() != null) {
            // Header rows are subtracted so the listener receives an index into the data list
            // rather than a layout position.
            int position = helper.getLayoutPosition() - getHeaderLayoutCount();
            getOnItemClickListener().onItemClick(this, view, position);
        }
    }

    /**
     * Binds a device row; isLocal selects the local or network device appearance.
     */
    public final void bindDevice(BaseViewHolder helper, FileShareBean item, boolean isLocal) {

        SmbDevice device = item.getDevice();

        // The remark is shown when set; otherwise the host is shown.
        helper.setText(R.id.tv_name, TextUtils.isEmpty(device.getRemark()) ? device.getHost() : device.getRemark());
        // Local rows show a circle that matches the device's check flag, and network rows show the
        // go arrow instead.
        helper.setImageResource(R.id.iv_circle, isLocal ? device.isCheck() ? R.drawable.resource_module_smb_circle_selected : R.drawable.resource_module_smb_circle_unselected : R.drawable.go);

        String smbHost = device.getHost();
        helper.setText(R.id.tv_host, mContext.getString(R.string.host_address) + smbHost);
        if (isLocal) {
            LogUtils.e(BaseQuickAdapter.TAG, "fileshare status = " + item.getStatus());
        }
        // A local row with offline status gets the offline icon, other local rows get the local
        // icon, and network rows always get the network icon.
        helper.setImageResource(R.id.samb_icon, isLocal ? item.getStatus() == FileShareBean.STATUS_OFFLINE_STATUS ? R.drawable.samba_page_local_resource_offline : R.drawable.samba_page_local_resource_icon : R.drawable.samba_page_net_resource_icon);

        // Taps on fl_circle go to the child-click listener, separate from the row click.
        helper.addOnClickListener(R.id.fl_circle);

    }

    public List<FileShareBean> getDeviceItems() {
        List<FileShareBean> fileShareBeans = new ArrayList<>();
        // Only TYPE_LOCAL_ADD_DATA entries are collected. The returned list is new but holds the
        // same bean objects, so changes made through it affect the adapter data. A null mData
        // yields an empty list.
        if (mData != null) {
            for (FileShareBean fileShareBean : mData) {
                if (fileShareBean.getItemType() == FileShareBean.TYPE_LOCAL_ADD_DATA) {
                    fileShareBeans.add(fileShareBean);
                }
            }
        }
        return fileShareBeans;
    }

    public void selectAll() {
        setAllChecked(true);
    }

    public void deselectAll() {
        setAllChecked(false);
    }

    public final void setAllChecked(boolean checked) {
        // Only local device entries change; titles and network devices are left alone.
        for (FileShareBean bean : mData) {
            if (bean.getItemType() == FileShareBean.TYPE_LOCAL_ADD_DATA) {
                bean.getDevice().setCheck(checked);
            }
        }
        // The whole list is redrawn because every local row may have changed.
        notifyDataSetChanged();
    }

    public final boolean hasLocalAndNetDevices() {
        boolean hasLocal = false;
        boolean hasNet = false;

        // Each scan stops at its first match, so the cost is at most two passes over mData.
        for (FileShareBean bean : mData) {
            if (bean.getItemType() == FileShareBean.TYPE_LOCAL_ADD_DATA) {
                hasLocal = true;
                break;
            }
        }
        for (FileShareBean bean : mData) {
            if (bean.getItemType() == FileShareBean.TYPE_NET_FIND_DATA) {
                hasNet = true;
                break;
            }
        }
        return hasLocal && hasNet;
    }

}
