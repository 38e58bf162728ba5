/*
 * Form for adding or editing a saved SMB device for the signed-in VPN user. initData loads that
 * user's device list from SambaCache. When the arguments carry a device, it fills the fields and
 * records the device's original host. Confirm runs checkInput and then addSmab, which either
 * rewrites the entry matching the original host or appends a new device unless its host is already
 * stored. save then stores the whole list, posts add_smab and leaves the screen.
 */
package dandelion.com.oray.dandelion.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivatia.common.utils.StatusBarUtil;
import com.brivatia.smbj.bean.SmbDevice;
import com.brivatia.vpnuserinfo.UserInfoController;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BaseNewPerFragment;

import app.util.RxUtils;

import app.common2.EventTracker;
import dandelion.com.oray.dandelion.utils.DataUtils;
import app.common2.SambaCache;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * samba设备添加界面
 */
public class SambaDeviceUI extends BaseNewPerFragment {

    public TextView confirm;
    public ConstraintLayout title;
    //所有的设备
    public List<SmbDevice> smbDeviceList;
    /**
     * Device passed in through the key_smab argument; in add mode, addSmab replaces it with one
     * built from the form.
     */
    public SmbDevice smbDevice;
    public EditText name, user, password, ip;
    //设备原本的IP地址
    public String headIp;
    public Disposable subscribe;
    /**
     * Only ever set to true, and only by isDeviceExists.
     */
    public boolean isRepetition;
    public String vpnid;
    public String customer;
    public String password1;
    public String device;
    /**
     * Set from the smb_edit argument; addSmab uses it to choose between updating an entry and
     * appending one.
     */
    public boolean isEdit;

    @Override
    public int onBindLayout() {
        return R.layout.fragment_samba_device;
    }

    @Override
    public void initData() {
        // The device list is loaded and saved per vpnid, so each user has a separate list.
        vpnid = UserInfoController.getInstance().getUserInfo().getVpnid();
        smbDeviceList = SambaCache.loadSmbDevices(vpnid);
        Bundle arguments = getArguments();
        if (arguments != null) {
            smbDevice = (SmbDevice) arguments.get("key_smab");
            isEdit = arguments.getBoolean("smb_edit", false);
        }
        // Writes into the EditTexts, so initView must have found them before this runs. An empty
        // user name, password or remark leaves its field untouched.
        if (smbDevice != null) {
            // Kept apart from the IP field because the user may edit that field; update finds the
            // stored entry by this value.
            headIp = smbDevice.getHost();
            ip.setText(headIp);
            customer = smbDevice.getUserName();
            if (!TextUtils.isEmpty(customer)) {
                user.setText(customer);
            }
            password1 = smbDevice.getPassword();
            if (!TextUtils.isEmpty(password1)) {
                password.setText(password1);
            }
            device = smbDevice.getRemark();
            if (!TextUtils.isEmpty(device)) {
                name.setText(device);
            }
        }
    }

    @Override
    public void initListener() {
        mView.findViewById(R.id.img_back).setOnClickListener(v -> navigationBack());
        confirm.setOnClickListener(v -> {
            checkInput();
        });
    }

    @Override
    public void initView(View view) {
        title = mView.findViewById(R.id.title_layout);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) title.getLayoutParams();
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(mActivity);
        title.setLayoutParams(layoutParams);
        title.requestLayout();
        EventTracker.track("samba", "Samba传输_添加");
        TextView tvTitle = mView.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.samba_add_title);
        confirm = mView.findViewById(R.id.g_button);
        name = mView.findViewById(R.id.et_name);
        user = mView.findViewById(R.id.et_customer);
        password = mView.findViewById(R.id.et_password);
        ip = mView.findViewById(R.id.et_ip);
        initListener();
    }


    public final void addSmab() {
        EventTracker.track("samba", "Samba传输_添加_保存");
        // Edit mode keeps the list size the same and replaces one entry in place.
        if (isEdit) {
            update();
            save();
        } else {
            smbDevice = new SmbDevice(ip.getText().toString(), user.getText().toString(), password.getText().toString(), name.getText().toString());
            // A new device whose host already exists is not added; save then writes the unchanged
            // list and still navigates back.
            boolean isD = isDeviceExists();
            if (isD) {
                save();
            } else {
                // Type 4 is set on every device this screen adds or rewrites, in both the add and
                // edit paths.
                smbDevice.setType(4);
                smbDeviceList.add(smbDevice);
                save();
            }
        }
    }

    public final void update() {
        String deviceip = ip.getText().toString();
        // Replaces only the first entry whose host equals headIp, using an exact string match. If
        // no entry matches, the list is left as it is, but save still runs.
        for (int i = 0; i < smbDeviceList.size(); i++) {
            SmbDevice device = smbDeviceList.get(i);
            String host = device.getHost();
            if (host.equals(headIp)) {
                SmbDevice newDevice = new SmbDevice(deviceip, user.getText().toString(), password.getText().toString(), name.getText().toString());
                newDevice.setType(4);
                smbDeviceList.set(i, newDevice);
                return;
            }
        }
    }

    public final void save() {
        // Writes the whole list back under vpnid; the add_smab post makes FileTransferUI return to
        // its LAN page.
        SambaCache.saveSmbDevices(vpnid, smbDeviceList);
        EventBus.getDefault().post("add_smab");
        EventTracker.track(mActivity, "_samba_save");
        navigationBack();
    }

    //查询IP地址是否已近存在
    public final boolean isDeviceExists() {
        // Stops at the first stored host that equals the typed IP exactly; the text is compared as
        // typed, with no normalising.
        String deviceip = ip.getText().toString();
        for (int i = 0; i < smbDeviceList.size(); i++) {
            SmbDevice smbDevice = smbDeviceList.get(i);
            String host = smbDevice.getHost();
            if (host.equals(deviceip)) {
                isRepetition = true;
                break;
            }
        }
        return isRepetition;
    }

    public final void checkInput() {
        String deviceip = ip.getText().toString();
        // Checks run in order and stop at the first failure: empty IP, then IP format per
        // DataUtils.isValidateIP, then a remark longer than 16 characters. A 17-character name is
        // rejected and an empty one is allowed. User name and password are not checked.
        if (TextUtils.isEmpty(deviceip)) {
            showToast(R.string.input_visit_device_ip);
            return;
        }
        boolean b = DataUtils.isValidateIP(deviceip);
        if (!b) {
            showToast(R.string.input_corret_ip);
            return;
        }
        customer = user.getText().toString();
        password1 = password.getText().toString();
        device = name.getText().toString();
        if (!TextUtils.isEmpty(device)) {
            if (device.length() > 16) {
                showToast(R.string.device_name_length_error);
                return;
            }
        }
        addSmab();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxUtils.disposeAll(subscribe);
    }
}
