/*
 * Lets the user enter or edit an SMB device's IP, user name, password and name, then saves it into
 * the stored device list. initData loads the list and, when the launching intent carries
 * "key_bundle" with a device, fills the fields for editing. The save button runs verifyDeviceInfo,
 * which validates the input and builds a new SmbDevice. saveSmbDevice then replaces a matching
 * entry or appends one, writes the list back, posts EventBus events and finishes.
 */
package dandelion.com.oray.dandelion.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.application.DandelionApplication;
import dandelion.com.oray.dandelion.base.BaseActivity;
import com.brivatia.smbj.bean.SmbDevice;
import dandelion.com.oray.dandelion.ui.fragment.lan.LocalAreaNetworkUI;
import dandelion.com.oray.dandelion.utils.DataUtils;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.utils.SensorDataAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Adds or edits an SMB device. The device list is stored in SpUtils under the current sp_vpn_id,
 * so each id has its own list.
 */
public class AddSambaDeviceActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "AddSambaDeviceActivity";
    private EditText etName;
    private EditText etCustomer;
    private EditText etPassword;
    private EditText etIP;
    private String customerName;
    private String deviceName;
    private String password;
    private String ip;
    /**
     * Holds the device passed in for editing after initData, then the newly built device once a
     * save passes validation.
     */
    private SmbDevice smbDevice;
    private String key_json;
    private List<SmbDevice> smbList;
    private boolean isSmbEdit;
    /**
     * Host of the device being edited, or null when adding. saveSmbDevice uses it so that changing
     * a device's IP replaces the old entry.
     */
    private String editIP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_samba_device);
        initView();
        initData();
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        StatusBarUtil.setColor(this, MainActivity.bgColor, 0);
    }

    private void initData() {
        // The same key is used to read the list here and to write it in saveSmbDevice, so the
        // saved list goes back under the id it came from.
        key_json = SpUtils.getString("sp_vpn_id", "", this);
        smbList = SpUtils.getSambDeviceList(key_json, this);
        Bundle key_bundle = getIntent().getBundleExtra("key_bundle");
        // Without the bundle, smbDevice stays null, the form starts blank and isSmbEdit stays
        // false, so analytics records an add.
        if (key_bundle != null) {
            smbDevice = (SmbDevice) key_bundle.get("key_smab");
            isSmbEdit = key_bundle.getBoolean("smb_edit", false);
        }
        if (smbDevice != null) {
            editIP = smbDevice.getHost();
            etIP.setText(editIP);
            customerName = smbDevice.getUserName();
            if (!TextUtils.isEmpty(customerName)) {
                etCustomer.setText(customerName);
            }
            password = smbDevice.getPassword();
            if (!TextUtils.isEmpty(password)) {
                etPassword.setText(password);
            }
            deviceName = smbDevice.getRemark();
            if (!TextUtils.isEmpty(deviceName)) {
                etName.setText(deviceName);
            }
        }
    }

    private void initView() {
        findViewById(R.id.fl_back).setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.samba);
        Button ivAdd = (Button) findViewById(R.id.g_button);
        ivAdd.setText(R.string.save);
        ivAdd.setOnClickListener(this);
        etName = (EditText) findViewById(R.id.et_name);
        etCustomer = (EditText) findViewById(R.id.et_customer);
        etPassword = (EditText) findViewById(R.id.et_password);
        etIP = (EditText) findViewById(R.id.et_ip);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back:
                onBackPressed();
                break;
            case R.id.g_button:
                verifyDeviceInfo();
                break;
        }
    }

    private void verifyDeviceInfo() {
        // The IP is trimmed, while the user name and password are taken exactly as typed, spaces
        // included.
        ip = etIP.getText().toString().trim();
        if (TextUtils.isEmpty(ip)) {
            showToast(R.string.input_visit_device_ip);
            return;
        }

        boolean validateIP = DataUtils.isValidateIP(ip);

        if (!validateIP) {
            showToast(R.string.input_corret_ip);
            return;
        }
        customerName = etCustomer.getText().toString();
        password = etPassword.getText().toString();
        deviceName = etName.getText().toString().trim();
        // An empty name is allowed. A trimmed name longer than 16 characters is rejected: a
        // 17-character name shows the length error and nothing is saved.
        if (!TextUtils.isEmpty(deviceName)) {
            if (deviceName.length() > 16) {
                showToast(R.string.device_name_length_error);
                return;
            }
        }
        //类型 4 是smb设备
        smbDevice = new SmbDevice(ip, customerName, password, deviceName, 4);
        saveSmbDevice();
    }

    private void saveSmbDevice() {
        if (smbList != null) {
            boolean isExsit = false;
            // An entry matches on either the new IP or the edited host, and the first match is
            // overwritten in place. Adding an IP that is already listed therefore replaces that
            // entry instead of duplicating it.
            for (int i = 0; i < smbList.size(); i++) {
                if (smbList.get(i).getHost().equals(ip) || smbList.get(i).getHost().equals(editIP)) {
                    //此设备已经存在，替换列表中的设备
                    smbList.set(i, smbDevice);
                    isExsit = true;
                    break;
                }
            }
            if (!isExsit || smbList.isEmpty()) {
                smbList.add(smbDevice);
            }
        } else {
            // A null stored list is replaced by a new list holding only this device.
            smbList = new ArrayList<>();
            smbList.add(smbDevice);
        }
        SpUtils.putSmabDeivceList(key_json, this, smbList);
        //刷新本地设备列表
        EventBus.getDefault().post("add_smab");
        // The static counter is zeroed before the count event is posted, so any listener reading
        // it sees the reset value.
        LocalAreaNetworkUI.SAMB_DEIVICE_COUNT = 0;
        EventBus.getDefault().post("key_smab_count");
        DandelionApplication.onEvent(getApplication(), "_samba_save");//SMB设备添加修改
        SensorDataAnalytics.sendSensorEvent("资源库", isSmbEdit ? "资源库_SMB_编辑_确定" : "资源库_SMB_添加_确定");
        // The screen closes only after a successful save; invalid input returns early and keeps it
        // open.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
